/*
 * Models one network group in the configuration tree. loadNetwork reads a ".net" XML file, then
 * loads every data logger it lists from a folder named by the logger id under the file's base
 * path. The loggers are kept twice, in a map by key and in a list sorted by ordinal position, and
 * addDataLogger and delete update both. save rewrites the whole file from the fields and the list,
 * renumbering the loggers by list index. Without a configuration, save throws; createNew builds
 * the configuration and base path that save and addDataLogger write through.
 */
package com.valtabex.logview.config;

import com.valtabex.logview.util.AppUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

public final class NetworkGroup extends OrderedNode {

  private String name = null;
  private int ordinalPosition = 0;
  private String description = null;

  private XMLConfiguration configuration = null;
  /**
   * Lookup of loggers by key; addDataLogger checks it to reject duplicate ids.
   */
  private Hashtable dataLoggersById = new Hashtable();
  /**
   * Loggers in display order; on save each logger's index here becomes its ordinal position.
   */
  private ArrayList dataLoggers = new ArrayList(30);

  /**
   * Sets only the node type and key; configuration stays null until createNew is called.
   */
  public NetworkGroup(String id) {
    super(NodeType.NETWORK);
    key = id;
  }

  private NetworkGroup(XMLConfiguration config) {

    this(config.getString("id"));
    configuration = config;
    /* Assign the config file's basepath */
    updateBasePath(config);

    name = config.getString("name");

    description = config.getString("description");
    dateCreated = config.getString("dateCreated");
    // Defaults to 0 when the element is absent.
    ordinalPosition = config.getInt("ordinalPosition", 0);

    /*
     * Create and initialize an Datalogger instance for each Datalogger element
     * in list
     */
    List l = config.configurationsAt("dataLoggers.dataLogger");
    Iterator i = l.iterator();
    while (i.hasNext()) {
      HierarchicalConfiguration hc = (HierarchicalConfiguration) i.next();
      /*
       * find the datalogger's config folder and load its configuration
       */
      String baseNodePath = hc.getString("id");

      // For example, base path "nets/" plus id "DL1" gives "nets/DL1". A null result skips that
      // entry, leaving it out of both the map and the list.
      Datalogger datalogger = Datalogger.load(basePath + baseNodePath);
      if (datalogger != null) {
        dataLoggersById.put(datalogger.getKey(), datalogger);
        try {
          dataLoggers.add(datalogger);
        } catch (java.lang.IndexOutOfBoundsException e) {
          log.error("Error initializing project: " + name + " - invalid logger ordinal position.", e);
          dataLoggers.add(datalogger);
        }
      }
    }
    // Collections.sort is stable, so loggers with equal ordinal positions keep their file order.
    Collections.sort(dataLoggers);
  }

  public static NetworkGroup loadNetwork(String configFilePath) {

    XMLConfiguration config = null;
    NetworkGroup network = null;
    // Returns null when loadConfig yields no configuration.
    if ((config = AppUtils.loadConfig(configFilePath, ".net")) != null) {
      network = new NetworkGroup(config);
    }

    return network;
  }

  public final void setName(String val) {
    name = val;
  }

  /**
   * defines a unique key for the tree item
   * 
   * @return
   */
  public final static String generateId () {
    // For example, March 15 at 14:30:05 gives "NET0315143005". The id has no year, and calls
    // within the same second return the same id.
    DateFormat df = new SimpleDateFormat("MMddHHmmss");
    return "NET" + df.format(new Date());
  }

  @Override
  public final String getDisplayName() {
    return "NET: " + name;
  }

  public final String getDescription() {
    return description;
  }
  public final void setDescription(String newDescription) {
    description = newDescription;
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final String toString() {
    // Returns the key, not the name that getDisplayName shows.
    return key;
  }

  @Override
  public final void save() throws ConfigParseException {
    /*
     * If the configuration object is defined, we're saving an existing config
     * file
     */
    if (configuration != null) {
      // Clearing before rewriting means loggers no longer in the list drop out of the file.
      configuration.clear();
      writeProperties(configuration);
      int loggerPosition = 0;
      Iterator iter = dataLoggers.iterator();
      while (iter.hasNext()) {
        Datalogger logger = (Datalogger) iter.next();
        // Renumbers the loggers 0, 1, 2 and so on in list order, closing gaps left by deletions.
        logger.setOrdinalPosition(loggerPosition++);
        // Index -1 makes commons-configuration append a new dataLogger element instead of
        // overwriting an existing one.
        configuration.addProperty("dataLoggers.dataLogger(-1).id", logger.getKey());
        logger.save();
      }
      /* Save and overwrite/create a new config file */
      try {
        configuration.setEncoding("UTF-8");
        configuration.save();
      } catch (ConfigurationException e) {
        log.error("Error saving existing network group configuration: " + e);
        throw new ConfigParseException("Error saving existing network group configuration: " + e);
      }
    } else {
      throw new ConfigParseException("Invalid save operation.  Configuration does not exist for this network group.");
    }

  }

  /**
   * The configFilePath argument is used only when no configuration exists yet; otherwise the
   * existing one is cleared and rewritten in place. A save failure is only logged, not thrown.
   */
  public final void createNew(String configFilePath) {
    /*
     * If the configuration object is defined, we're saving an existing config
     * file with a new path.
     */
    if (configuration == null) {
      configuration = AppUtils.createConfig(configFilePath, ".net");
    } else {
      configuration.clear();
    }
    /*
     * Create new file, write the properties and save it.
     */
    dateCreated = formatCurrentDate();

    writeProperties(configuration);
    // Recomputed from the new file so that addDataLogger places logger folders beside it.
    updateBasePath(configuration);

    /* Save and overwrite/create a new config file */
    try {
      configuration.setEncoding("UTF-8");
      configuration.save();
    } catch (ConfigurationException e) {
      log.error("Error saving new network configuration: " + e);
    }

  }

  /**
   * Any failure while setting a property is logged, and the remaining properties are skipped.
   */
  private void writeProperties(XMLConfiguration config) {
    try {
      config.setProperty("id", key);
      config.setProperty("name", name);
      config.setProperty("description", description);
      config.setProperty("dateCreated", dateCreated);
      config.setProperty("ordinalPosition", ordinalPosition);
    } catch (Exception e) {
      log.error("Error saving network properties: ", e);
    }
  }

  private void updateBasePath(XMLConfiguration config) {
    /* Assign the config file's basepath */
    basePath = config.getBasePath();
    // The trailing separator lets basePath + id form a child path, e.g. "base" becomes "base/".
    basePath = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
  }

  public final int getOrdinalPosition() {
    return ordinalPosition;
  }

  public final void setOrdinalPosition(int val) {
    ordinalPosition = val;
  }

  /**
   * Returns the internal list itself, so callers' changes alter the save order.
   */
  public final Collection getDataLoggers() {
    return dataLoggers;
  }

  /**
   * Requires a non-empty key that is not already in the map. The steps run in order: save the
   * logger's own files under basePath plus key, insert it into the map and list, append its id,
   * then save this file.
   */
  public final void addDataLogger(Datalogger datalogger) throws ConfigParseException {
    /* Copy the DataLogger configuration to the destination file */
    if (datalogger.getKey() != null && datalogger.getKey().length() != 0) {
      if (dataLoggersById.containsKey(datalogger.getKey())) {
        throw new ConfigParseException("DataLogger with ID: " + datalogger.getKey() + " already exists");
      } else {
        datalogger.saveAs(basePath + datalogger.getKey());
      }
      dataLoggersById.put(datalogger.getKey(), datalogger);
      try {
        // Inserts at the logger's ordinal position, shifting later loggers along. With 3 loggers,
        // position 1 lands second, while position 5 throws.
        dataLoggers.add(datalogger.getOrdinalPosition(), datalogger);
      } catch (java.lang.IndexOutOfBoundsException e) {
        /* Check if we failed because the position was out-of-bounds */
        int newPos = dataLoggers.size();
        // An in-range position never reaches this branch, so only a negative position fails here.
        // A position past the end is clamped instead: with size 3 and position 5, it becomes 3 and
        // the logger is appended.
        if (newPos >= datalogger.getOrdinalPosition()) {
          throw new ConfigParseException("Problems adding DataLogger: " + datalogger.getName());
        } else {
          datalogger.setOrdinalPosition(newPos);
          dataLoggers.add(datalogger.getOrdinalPosition(), datalogger);
        }
      }
      configuration.addProperty("dataLoggers.dataLogger(-1).id", datalogger.getKey());
      /* Save and overwrite/create a new config file */
      try {
        configuration.setEncoding("UTF-8");
        configuration.save();
      } catch (ConfigurationException e) {
        log.error("Error saving new project in project configuration: " + e);
        // On a save failure the map and list entries are removed again before the exception is
        // rethrown.
        dataLoggersById.remove(datalogger.getKey());
        dataLoggers.remove(datalogger);
        throw new ConfigParseException("Error saving new project in project configuration: " + e);
      }
    } else {
      throw new ConfigParseException("Invalid Datalogger ID: " + datalogger.getKey());
    }
  }

  @Override
  public final void populate(List itemList) {
    // Replaces the list with the given items in the given order; dataLoggersById is left
    // unchanged.
    dataLoggers.clear();
    for (Iterator i = itemList.iterator(); i.hasNext();) {
      dataLoggers.add((Datalogger) i.next());
    }
  }

  @Override
  public final boolean delete(TreeItem item) {

    try {
      // Only data loggers are handled: a removed logger leaves both collections, and save then
      // rewrites the file without its id. Other node types are only logged.
      switch (item.getNodeType()) {
        case DATA_LOGGER:
          Datalogger datalogger = (Datalogger) item;
          dataLoggersById.remove(datalogger.getKey());
          dataLoggers.remove(datalogger);

          //this will erase deleted Logger from configuration, so it is not included in .net
          save();
          break;
        default:
          log.error("Node delete failed: wrong object type: " + item.getClass().getName());
      }
    } catch (ConfigParseException e) {
      log.error("Project delete failed: " + e.getMessage());
    }
    // Returns true in every case, including an unsupported node type or a failed save.
    return true;
  }

  public final Datalogger getDataLoggerById(String id) {
    // Returns null when no logger has this id.
    return (Datalogger) dataLoggersById.get(id);
  }

}
