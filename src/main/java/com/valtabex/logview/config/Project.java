package com.valtabex.logview.config;

import com.valtabex.logview.util.AppUtils;

import java.io.File;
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
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A project node in the configuration tree, stored in its own ".proj" XML file. Its networks and
 * dataloggers are each stored in a separate file under basePath, named by their key. The children
 * list holds both kinds together, and the two tables give lookup by key.
 */
public class Project extends TreeItem {

    private static Log log2 = LogFactory.getLog(Project.class);

    // class members
    private String name = null;
    private String description = null;
    // project active/inactive status
    private boolean active = false;
    // project display order
    private int ordinalPosition = 0;
    // configuration handler
    private XMLConfiguration configuration = null;
    // lookup tables keyed by id
    private Hashtable dataLoggersById = new Hashtable();
    private Hashtable networksById = new Hashtable(30);
    // maintain the children in a single list for processing
    private ArrayList children = new ArrayList(30);

    /**
     * A null id makes the project generate a timestamp-based key. Any other value, including an
     * empty string, is used as given.
     */
    public Project(String prj_id) {

        super(NodeType.PROJECT);

        // see if prj_id is provided, if not generate and store it
        if (prj_id != null) {
            key = prj_id;
        } else {
            key = generateId();
        }
    }

    /**
     * The result is "proj_", then eight date digits, an underscore and six time digits, 20
     * characters in all, in the default time zone. Two calls within the same second return the
     * same id.
     */
    public static final String generateId() {

        String prefix = "proj_";
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        return prefix + dateformat.format(new Date());
    }

    @Override
    public final String getKey() {
        return key;
    }

    /**
     * Builds a project from its loaded configuration. Each network and datalogger id listed in the
     * file is loaded from basePath plus that id. Entries whose load returns null are left out, so
     * the next save no longer lists them. The children are then sorted by their natural ordering,
     * which interleaves networks and dataloggers.
     */
    private Project(XMLConfiguration config) {

        this(config.getString("id"));

        configuration = config;
        basePath = config.getBasePath();
        // A trailing separator keeps basePath + id naming a file inside the project directory.
        basePath = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        name = config.getString("name");
        description = config.getString("description");
        dateCreated = (String) config.getString("dateCreated");
        // get the ordinal position, defaulting to 0
        ordinalPosition = config.getInt("ordinalPosition", 0);

        // with the project instantiated, retrieve the networks
        List citems;
        HierarchicalConfiguration hcitem;
        String nwk_id;
        NetworkGroup network;
        // The network references are read in document order. The sort at the end of the
        // constructor decides the final order.
        citems = config.configurationsAt("networks.network");
        for (Iterator nd = citems.iterator(); nd.hasNext();) {
            hcitem = (HierarchicalConfiguration) nd.next();
            nwk_id = hcitem.getString("id");
            if ((network = NetworkGroup.loadNetwork(basePath + nwk_id)) != null) {
                networksById.put(network.getKey(), network);
                try {
                    children.add(network);
                } catch (IndexOutOfBoundsException e) {
                    log2.error("Error initializing project: " + name + " - invalid network ordinal position.", e);
                    children.add(network);
                }
            }
        }

        // retrieve the dataloggers
        citems = config.configurationsAt("dataLoggers.dataLogger");
        for (Iterator nd = citems.iterator(); nd.hasNext();) {
            hcitem = (HierarchicalConfiguration) nd.next();
            nwk_id = hcitem.getString("id");
            Datalogger datalogger;
            if ((datalogger = Datalogger.load(basePath + nwk_id)) != null) {

                // a duplicate key replaces the earlier entry
                String dataLoggerKey = datalogger.getKey();
                dataLoggersById.put(dataLoggerKey, datalogger);
                try {
                    children.add(datalogger);
                } catch (IndexOutOfBoundsException e) {
                    log2.error("Error initializing project: " + name + " - invalid logger ordinal position.", e);
                    children.add(datalogger);
                }
            }
        }

        // sort the children
        Collections.sort(children);
    }

    @Override
    public final String getDisplayName() {
        return name;
    }

    /**
     * Removes the child from its lookup table and the children list, then rewrites the project
     * file without its reference. The child's own file is left on disk by this method. It always
     * returns true, even for an unsupported node type or a failed save, which is only logged.
     */
    @Override
    public final boolean delete(TreeItem child) {

        // remove the child
        switch (child.getNodeType()) {
            case DATA_LOGGER:
                Datalogger datalogger = (Datalogger) child;
                try {
                    dataLoggersById.remove(datalogger.getKey());
                    children.remove(datalogger);
                    save();
                } catch (ConfigParseException e) {
                    log2.error("Project delete failed: " + e.getMessage());
                }
                break;
            case NETWORK:
                NetworkGroup network = (NetworkGroup) child;
                try {
                    networksById.remove(network.getKey());
                    children.remove(network);
                    save();
                } catch (ConfigParseException e) {
                    log2.error("Network delete failed: " + e.getMessage());
                }
                break;
            default:
                log2.error("Node delete failed: wrong object type: " + child.getClass().getName());
                break;
        }

        return true;
    }

    /**
     * Returns a new list of the dataloggers that are direct children, in children order.
     * Dataloggers held by a network are not included.
     */
    public final Collection getDataLoggers() {

        // extract the DataLoggers from the hierarchical list of children
        ArrayList logger = new ArrayList(children.size());
        Datalogger datalogger;
        for (Iterator it = children.iterator(); it.hasNext();) {
            OrderedNode child = (OrderedNode) it.next();
            if (child.getNodeType() == NodeType.DATA_LOGGER) {
                datalogger = (Datalogger) child;
                logger.add(datalogger);
            }
        }

        return ((Collection) logger);
    }

    // retrieve the networks associated with this project
    public final ArrayList getNetworks() {

        // extract the networks from the hierarchical list of children
        ArrayList network = new ArrayList(children.size());
        NetworkGroup networkGrp;
        for (Iterator it = children.iterator(); it.hasNext();) {
            OrderedNode child = (OrderedNode) it.next();
            if (child.getNodeType() == NodeType.NETWORK) {
                networkGrp = (NetworkGroup) child;
                network.add(networkGrp);
            }
        }

        return (network);
    }

    /**
     * This is the live list. Changes made through it alter the project and what save writes.
     */
    public final List getChildren() {
        return children;
    }

    /**
     * The children are replaced, but the lookup tables are not updated. Passing the list returned
     * by getChildren empties the project, because that list is cleared before it is copied. Any
     * element that is not an OrderedNode throws ClassCastException.
     */
    @Override
    public final void populate(List children) {

        // clear out the existing list and then copy in the new list
        this.children.clear();

        for (Iterator it = children.iterator(); it.hasNext();) {
            this.children.add((OrderedNode) it.next());
        }
    }

    /**
     * Returns null when no ".proj" configuration can be loaded from basePath.
     */
    public static Project load(String basePath) {

        XMLConfiguration config = null;

        if ((config = (XMLConfiguration) AppUtils.loadConfig(basePath, ".proj")) == null) {
            log2.error("Error Project load failure due to invalid project configuration. ");
            return (null);
        }

        return new Project(config);
    }

    // query
    public final boolean hasDataLogger(String dlIdentifier) {

        // The match is by exact key. Hashtable throws NullPointerException for a null identifier.
        if (dataLoggersById.containsKey(dlIdentifier)) {
            return true;
        } else {
            return false;
        }
    }

    // getters/setters
    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    // add a datalogger to this project
    public final void addDataLogger(Datalogger datalogger) throws ConfigParseException {

        // verify that we don't already have a datalogger with this key
        if (datalogger.getKey() != null && datalogger.getKey().length() != 0) {
            if (dataLoggersById.containsKey(datalogger.getKey())) {
                throw new ConfigParseException("DataLogger with ID: " + datalogger.getKey() + " already exists");
            }
        } else {
            throw new ConfigParseException("Invalid Datalogger ID: " + datalogger.getKey());
        }

        // save the datalogger in its own file
        String dataLoggerFilePath = basePath + datalogger.getKey();
        // The datalogger's own file is written before it is registered in this project.
        datalogger.saveAs(dataLoggerFilePath);

        dataLoggersById.put(datalogger.getKey(), datalogger);
        try {
            // The datalogger is inserted at its ordinal position. A position past the end is moved
            // to the end: with 3 children and position 7, the position becomes 3. A negative
            // position throws ConfigParseException after the file has been written and the lookup
            // entry added.
            children.add(datalogger.getOrdinalPosition(), datalogger);
        } catch (IndexOutOfBoundsException e) {
            int size = children.size();
            if (size >= datalogger.getOrdinalPosition()) {
                throw new ConfigParseException("Problems adding DataLogger: " + datalogger.getName());
            } else {
                // shift it to the end of the list
                datalogger.setOrdinalPosition(size);
                children.add(datalogger.getOrdinalPosition(), datalogger);
            }
        }

        // add a reference to the datalogger in the project configuration
        configuration.addProperty("dataLoggers.dataLogger(-1).id", datalogger.getKey());
        // The (-1) index adds a new dataLogger element. A failed save is only logged, and the
        // logger stays in memory.
        try {
            configuration.setEncoding("UTF-8");
            configuration.save();
        } catch (ConfigurationException ce) {
            log2.error("Error saving new project in project configuration: " + ce);
        }
    }

    // add a network to this project
    public final void addNetwork(NetworkGroup network) throws ConfigParseException {

        // verify that we don't already have a datalogger with this key
        if (network.getKey() != null && network.getKey().length() != 0) {
            if (networksById.containsKey(network.getKey())) {
                throw new ConfigParseException("network with ID: " + network.getKey() + " already exists");
            }
        } else {
            throw new ConfigParseException("Invalid network ID: " + network.getKey());
        }

        // save the network in its own file
        String networkFilePath = basePath + network.getKey();
        // The network file is created before the project is updated.
        network.createNew(networkFilePath);

        networksById.put(network.getKey(), network);
        // A position outside 0..size throws IndexOutOfBoundsException. By then the network file
        // exists and networksById already holds the network.
        children.add(network.getOrdinalPosition(), network);

        // add a reference to the network in the project configuration
        configuration.addProperty("networks.network(-1).id", network.getKey());
        try {
            configuration.setEncoding("UTF-8");
            configuration.save();
        } catch (ConfigurationException ce) {
            log2.error("Error saving new project in project configuration: " + ce);
        }
    }

    // save the project to disk
    @Override
    public final void save() throws ConfigParseException {

        // A configuration exists only after load or saveAs. A project built with the public
        // constructor cannot be saved until saveAs has run.
        if (configuration == null) {
            throw new ConfigParseException("Invalid save operation.  Configuration does not exist for this project.");
        }

        // wipe it out and start from scratch
        configuration.clear();
        writeProperties(configuration);

        // iterate thru children to save them too
        int ordinalPosition = 0;
        OrderedNode node;
        // Children are renumbered 0..n-1 in list order, referenced, and each saved to its own
        // file. A ConfigParseException from a child aborts the loop. The configuration is then
        // cleared in memory but not yet saved to disk.
        for (Iterator it = children.iterator(); it.hasNext();) {
            node = (OrderedNode) it.next();

            // make sure ordinal positions are sequentially set
            node.setOrdinalPosition(ordinalPosition++);

            // populate the project's node lists
            switch (node.getNodeType()) {
                case NETWORK:
                    // Node types other than network and datalogger are still saved but get no
                    // reference.
                    configuration.addProperty("networks.network(-1).id", node.getKey());
                    break;
                case DATA_LOGGER:
                    configuration.addProperty("dataLoggers.dataLogger(-1).id", node.getKey());
                    break;
            }

            // save each child node
            node.save();
        }

        try {
            configuration.setEncoding("UTF-8");
            configuration.save();
        } catch (ConfigurationException ce) {
            log2.error("Error saving existing project configuration: " + ce);
            throw new ConfigParseException("Error saving existing project configuration: " + ce);
        }
    }

    // save the project under a new key
    public final void saveAs(String newName) {

        // if an existing configuration object exists, use the existing, otherwise create a new one
        if (configuration == null) {
            // newName is used only when no configuration exists. Otherwise the existing file is
            // cleared and overwritten, and newName is ignored.
            configuration = AppUtils.createConfig(newName, ".proj");
        } else {
            configuration.clear();
        }
        dateCreated = formatCurrentDate();
        // Only the project's own properties are written here. Network and dataLogger references
        // are not.
        writeProperties(configuration);

        // basePath is taken from the configuration, so child files added later sit beside the
        // project file.
        basePath = configuration.getBasePath();
        basePath = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

        try {
            configuration.setEncoding("UTF-8");
            configuration.save();
        } catch (ConfigurationException ce) {
            log2.error("Error saving new project configuration: " + ce);
        }
    }

    /**
     * setProperty replaces any earlier value, so each key holds one value.
     */
    private void writeProperties(XMLConfiguration config) {
        // write out the configuration properties
        config.setProperty("id", key);
        config.setProperty("name", name);
        config.setProperty("description", description);
        config.setProperty("dateCreated", dateCreated);
        config.setProperty("ordinalPosition", ordinalPosition);
    }

    // getters
    public final boolean isActive() {
        return active;
    }

    // setters
    public final void setActive(boolean active) {
        this.active = active;
    }

    // project display order
    @Override
    public final int getOrdinalPosition() {
        return ordinalPosition;
    }

    @Override
    public final void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    // getters
    public final NetworkGroup getNetwork(String networkId) {
        return (NetworkGroup) networksById.get(networkId);
    }

    // find a Datalogger within this project
    public final Datalogger findNode(String nodeId) {
        Datalogger foundNode = null;

        // search to the current depth (project children - networks or dataloggers)
        for (OrderedNode node : (ArrayList<OrderedNode>)children) {
            switch (node.getNodeType()) {
                case DATA_LOGGER:
                    if (((Datalogger) node).getKey().equals(nodeId)) {
                        foundNode = (Datalogger)node; 
                    }
                    break;
                case NETWORK:
                    foundNode = ((NetworkGroup)node).getDataLoggerById(nodeId);
                    break;
            }
            if (foundNode != null) {
                break;
            }
        }
        return (foundNode);
    }
}
