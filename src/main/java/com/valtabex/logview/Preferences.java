/*
 * Holds name/value preference strings read from the pref nodes of an XML configuration, lets
 * callers read and change them, and writes the whole set back only when a change was made. The
 * constructor fills the table once. get trims what it returns, the set methods mark the object
 * dirty only when a value really changes, and save rewrites the pref nodes from the table and
 * saves the file.
 */
package com.valtabex.logview;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Preferences {
    /**
     * Set by either set method when an entry is added or changed; save does nothing while it is
     * false.
     */
    private boolean dirty = false;
    private static Log log = LogFactory.getLog(WorkspaceManager.class);
    private Hashtable preferences = new Hashtable();
    private XMLConfiguration configuration = null;

    public Preferences(XMLConfiguration configuration) {
        this.configuration = configuration;
        
        String singlePath = "preferences.pref";
        List selected = this.configuration.configurationsAt(singlePath);
        log.debug(new StringBuilder().append("Found ").append(selected.size()).append(" preference(s).").toString());
        
        Iterator it = selected.iterator();

        while (it.hasNext()) {
          HierarchicalConfiguration config = (HierarchicalConfiguration) it.next();
          
          String name = config.getString("[@name]", null);
          String value = config.getString("[@value]", null);

          // entries without a name or value are skipped
          if (name != null && value != null) {
            preferences.put(name, value);
          }
        }
    }

    /**
     * Stored values come back trimmed, but the default is returned as given, so a default with
     * spaces keeps them.
     */
    public final String get(String key, String defval) {
        if (preferences.containsKey(key)) {
            return ((String)preferences.get(key)).trim();
        }
        return defval;
    }

    public final void save(XMLConfiguration configuration) {
        if (!dirty) {
            return; // nothing to do
        }
        // The old pref nodes are removed first so entries from earlier saves are not written a
        // second time.
        configuration.clearTree("preferences.pref");
        
      Enumeration iter = preferences.keys();
      String key = null;
      
      while (iter.hasMoreElements()) {
          key = iter.nextElement().toString();
          // Index -1 starts a new pref node; the value key without an index then attaches to that
          // most recent node.
          configuration.addProperty("preferences.pref(-1).[@name]", key);
          configuration.addProperty("preferences.pref[@value]", preferences.get(key));
      }
      try {
          // A failed save is only printed; the table keeps its values.
          configuration.save();
      }
      catch (ConfigurationException e) {
          e.printStackTrace();
      }
    }

    /**
     * A null key or value is ignored. Comparison ignores case, so with "Yes" stored, setting "yes"
     * neither replaces it nor marks the preferences dirty.
     */
    public final void set(String key, String value) {
      if (key != null && value != null) {
        if (preferences.containsKey(key)) {
          if (!((String)preferences.get(key)).equalsIgnoreCase(value)) {
            preferences.put(key, value);
            dirty = true;
          }
        }
        else {
          preferences.put(key, value);
          dirty = true;
        }
      }
    }
    
    /**
     * The folder the file choosers open in; the user's home folder until one is stored.
     */
    public final String getLastDirectory() {
      return get("LastDirectory", System.getProperty("user.home"));
    }

    public final void setLastWorkspace(String name) {
      set("LastWorkspace", name);
    }

    public final void set(String key, Object value) {
      // Any value is stored as its String.valueOf text, so null becomes "null"; a null key makes
      // the Hashtable throw NullPointerException.
      String string = String.valueOf(value);
      if (preferences.containsKey(key)) {
        if (!((String)preferences.get(key)).equalsIgnoreCase(string)) {
          preferences.put(key, string);
          dirty = true;
        }
      }
      else {
        preferences.put(key, string);
        dirty = true;
      }
    }
}
