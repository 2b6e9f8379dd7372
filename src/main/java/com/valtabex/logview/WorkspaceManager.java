/*
 * Keeps the application's workspaces, the active one, the user preferences and the unit conversion
 * list, all loaded from two XML configuration files. load or create opens the files, stores them
 * in static fields and builds the shared instance through the private constructor. That
 * constructor reads the workspace entries, picks the active workspace, then builds Preferences and
 * the conversion list. getInstance returns that instance, or a bare one without loaded data if
 * neither ran first. addWorkspace, activate and savePreferences write changes back to the files or
 * to each workspace.
 */
package com.valtabex.logview;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.UnitConversion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkspaceManager {

  private static Log log = LogFactory.getLog(WorkspaceManager.class);
  /**
   * Set by load and create; getInstance creates an empty manager here only if it is still null.
   */
  private static WorkspaceManager instance = null;
  /**
   * Static, so addWorkspace and savePreferences write to the file opened by the last load or
   * create.
   */
  private static XMLConfiguration projectConfiguration = null;
  private static XMLConfiguration conversionConfiguration = null;
  private Workspace activeWorkspace = null;
  private Hashtable workspaces = new Hashtable();
  private ArrayList<UnitConversion> conversions = new ArrayList<UnitConversion>();
  private Preferences preferences;

  /**
   * Leaves preferences null and the workspace table and conversion list empty; load or create is
   * needed for a working manager.
   */
  public WorkspaceManager() {}

  private WorkspaceManager(XMLConfiguration projectConfiguration, XMLConfiguration conversionConfiguration) throws ConfigParseException {
      WorkspaceManager.projectConfiguration = projectConfiguration;
      WorkspaceManager.conversionConfiguration = conversionConfiguration;
      
      String singlePath = "workspaces.workspace";
      String name = "";
      List selected = projectConfiguration.configurationsAt(singlePath);
      
      log.debug(new StringBuilder().append("Found ").append(selected.size()).append(" workspaces.").toString());

      Iterator iter = selected.iterator();

      while (iter.hasNext()) {
        HierarchicalConfiguration node = (HierarchicalConfiguration) iter.next();
        try {
          name = node.getString("name");
          String description = node.getString("description");
          String fullPath = node.getString("fullPath");
          
          // An entry is skipped only when both name and path are missing. Any exception for one
          // entry, including a missing path with a name present, is logged below and that entry is
          // skipped.
          if ((name == null || name.isEmpty()) &&
              (fullPath == null || fullPath.isEmpty())) {
            continue;
          }
          
          // make sure the fullPath ends with a separator
          if (!fullPath.endsWith(File.separator)) {
            fullPath += File.separator;
          }
          
          Workspace workspace = Workspace.load(fullPath);
          // A null result leaves this entry out of the table.
          if (workspace == null) {
            continue;
          }
          
          workspaces.put(workspace.getName(), workspace);
          // The first workspace flagged current becomes active. With a single entry that is not
          // current, activate marks it current and saves it. With several entries, any later
          // workspace also flagged current is cleared, e.g. A and B both current leaves A active
          // and B not current.
          if (activeWorkspace == null && workspace.isCurrent()) {
            activeWorkspace = workspace;
          }
          else if (selected.size() == 1) {
            // if there's only one workspace then activate it by default
            activate(workspace.getName());
          }
          else {
            workspace.setCurrent(false);
          }
        }
        catch (Exception e) {
          log.debug(new StringBuilder().append("Problem with workspace: ")
              .append(name == null ? "unknown" : name)
              .append(", ").append(e.getMessage()).toString());
        }
      }
      log.debug("Done loading workspaces.");
      
      preferences = new Preferences(projectConfiguration);
      log.debug("Done loading preferences.");
      
      loadConversions(conversionConfiguration);
      log.debug("Done loading unit conversions.");
  }

  /**
   * Not synchronized. Without a prior load or create this builds the bare manager of the
   * no-argument constructor.
   */
  public static final WorkspaceManager getInstance() {
      if (instance == null) {
          instance = new WorkspaceManager();
      }
      return instance;
  }

  public final Workspace getActiveWorkspace() {
      return activeWorkspace;
  }

  public final List getWorkspaces() {
      // Returns a new list, so callers may change it without touching the table; the order follows
      // the Hashtable.
      return new ArrayList(this.workspaces.values());
  }

  /**
   * Marks the workspace whose name equals title as current and all others as not current, saving
   * each one; a failed save is logged and the loop goes on. If no name matches, every workspace is
   * cleared and activeWorkspace keeps its previous value.
   */
  public final void activate(String title) {
      Iterator iter = this.workspaces.values().iterator();

      while (iter.hasNext()) {
          Workspace workspace = (Workspace) iter.next();
          if (workspace.getName().equals(title)) {
              workspace.setCurrent(true);
              activeWorkspace = workspace;
          }
          else {
              workspace.setCurrent(false);
          }
          try {
            workspace.save();
          }
          catch (ConfigParseException e) {
            log.error(new StringBuilder().append("ERROR saving workspace configuration: ")
                .append(title).append(" ").append(e).toString());
          }
      }
  }

  public final Collection getActiveProjects() {
      // Needs an active workspace; with none, activeWorkspace is null and this throws
      // NullPointerException.
      return activeWorkspace.getProjects();
  }
  
  public final Workspace getWorkspace(String title) {
      return (Workspace) this.workspaces.get(title);
  }

  /**
   * The new workspace becomes active if it is flagged current or is the only one in the table, and
   * one of the same name is replaced. A new workspace node is appended to the project file with
   * index -1, and the path key without an index goes to that same node before the file is saved as
   * UTF-8.
   */
  public final void addWorkspace(Workspace workspace) {
      this.workspaces.put(workspace.getName(), workspace);
      if (workspace.isCurrent() || this.workspaces.size() == 1) {
          this.activeWorkspace = workspace;
      }
      projectConfiguration.addProperty("workspaces.workspace(-1).name", workspace.getName());
      projectConfiguration.addProperty("workspaces.workspace.fullPath", workspace.getBasePath());
      try {
          projectConfiguration.setEncoding("UTF-8");
          projectConfiguration.save();
      }
      catch (ConfigurationException e) {
          log.error(new StringBuilder().append("ERROR saving new Datalogger in project configuration: ").append(e).toString());
      }
  }

  public final void addProject(Project project) throws ConfigParseException {
      this.activeWorkspace.addProject(project);
  }

  /**
   * Returns null, and leaves the previous instance, when either file cannot be opened; otherwise
   * the new manager replaces the shared instance.
   */
  public static WorkspaceManager load(String fileName, String conversionFileName) throws ConfigParseException {
      XMLConfiguration projectConfiguration = AppUtils.openConfig(fileName);
      XMLConfiguration conversionConfiguration = AppUtils.openConfig(conversionFileName);

      if (projectConfiguration == null) {
          log.error("Workspace load failure due to invalid project configuration. ");
          return null;
      }
      if (conversionConfiguration == null) {
          log.error("Workspace load failure due to invalid conversion constants. ");
          return null;
      }
      instance = new WorkspaceManager(projectConfiguration, conversionConfiguration);
      return instance;
  }

  /**
   * Missing files are created in the current directory. The manager built here becomes the one
   * getInstance returns.
   */
  public static WorkspaceManager create(String logViewFileName, String conversionFileName) {
      XMLConfiguration configuration = null;

      if ((configuration = AppUtils.openConfig(logViewFileName)) == null) {
          log.error(new StringBuilder().append("Saving new logView configuration in \"").append(logViewFileName).append("\"").toString());
          configuration = AppUtils.createConfig(".", logViewFileName);
      }
      
      XMLConfiguration conversionFileConfig = null;
      if ((conversionFileConfig = AppUtils.openConfig(conversionFileName)) == null) {
          conversionFileConfig = AppUtils.createConfig(".", conversionFileName);
      }

      // Both files are saved before the manager reads them, so newly created files exist on disk;
      // a save failure is logged and construction still goes on.
      try {
        configuration.setEncoding("UTF-8");
          configuration.save();
          
        conversionFileConfig.setEncoding("UTF-8");
        conversionFileConfig.save();
      }
      catch (ConfigurationException e) {
          log.error(new StringBuilder().append("Error saving new logView configuration: ").append(e).toString());
      }
      try {
          // If construction fails, instance keeps its earlier value, which may be null, and that
          // is what gets returned.
          instance = new WorkspaceManager(configuration, conversionFileConfig);
      }
      catch (ConfigParseException e) {
          log.error(new StringBuilder().append("Error saving new logView configuration: ").append(e).toString());
      }
      return instance;
  }
  
  public final ArrayList<UnitConversion> getConversions() {
    // Returns the live list; reloadConversions clears and refills this same object.
    return conversions;
  }
  
  /**
   * If the file cannot be opened, the current conversions are kept; otherwise they are replaced.
   */
  public final void reloadConversions(String conversionFileName) {

    XMLConfiguration conversionFileConfig = null;
    if ((conversionFileConfig = AppUtils.openConfig(conversionFileName)) == null) {
      log.error("Failed to reload conversion constants. ");
    }
    else {
      // try to load the new config file
      loadConversions(conversionFileConfig);
    }
  }

  public final void savePreferences() {
      // Preferences saves itself
      preferences.save(projectConfiguration);
  }

  /**
   * Loads the conversion entries from the Conversion File
   */
  private void loadConversions(XMLConfiguration configuration) {
      // clear the list
      conversions.clear();
      
      String singlePath = "conversions.conversion";
      List selected = configuration.configurationsAt(singlePath);
      // Counts the entries parsed so far, so after a failure it is the zero-based position of the
      // bad entry.
      int index = 0;      
      
      log.debug(new StringBuilder().append("Found ").append(selected.size()).append(" conversions.").toString());
      
      try {
        Iterator iter = selected.iterator();
        
        while (iter.hasNext()) {
          HierarchicalConfiguration node = (HierarchicalConfiguration) iter.next();        
          
          // Missing fields fall back to DEFAULT, NONE and a factor of 1.0. An unknown type name
          // makes valueOf throw, which ends the whole loop: if the third entry is bad, index 2 is
          // logged and only the first two conversions stay loaded.
          TransducerType type = TransducerType.valueOf(node.getString("type", "DEFAULT").toUpperCase());
          Unit from = Unit.fromLabel(node.getString("from", "NONE"));
          Unit to = Unit.fromLabel(node.getString("to", "NONE"));
          double factor = node.getDouble("factor", 1.0);
          
          UnitConversion conversion = new UnitConversion(type, from, to, factor);
          conversions.add(conversion);
          index++;
        }
      }
      catch (Exception e) {
        log.error(new StringBuilder().append("Problem parsing conversion ").append(index).toString(), e);
      }
  }
  
  /**
   * @return the preferences
   */
  public final Preferences getPreferences() {
    return preferences;
  }
}
