/*
 * Shows the active workspace as a Swing tree of projects, network groups, loggers and sensors, and
 * drives the main window from the user's selection. initModel and buildTree rebuild the whole
 * DefaultTreeModel from WorkspaceManager, and resetTree repeats this after imports and sorts, so
 * nodes held from an earlier model go stale. Selection flows through onNodeSelected into
 * setSelectedNode, which formats a readable path and picks a panel by node type, checking
 * ConfigurationController for a connected logger. The popup menu built in the constructor is
 * addressed later by child position, so its build order ties it to the setXxxEnabled methods. Menu
 * actions are deferred to ActionTask, and the export and import helpers zip, unzip, validate and
 * copy project or logger folders.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DataloggerConfigImporter;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.NodeType;
import com.valtabex.logview.config.OrderedNode;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.controler.DataloggerImporter;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.dialogs.ProjectCompareDialog;
import com.valtabex.logview.chart.layout.DataTreeCellRenderer;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.ExtensionFileFilter;
import com.valtabex.logview.util.Unzipper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// This JTree subclass builds up a tree of virtual device objects (project, network, logger, channels)
// and lets the user interact with the tree.  It updates the main window when the user changes the
// selected node in the tree.
public class ProjectExplorer extends JTree implements ActionListener
{

    // Set up the static side of the ProjectExplorer tree -- i.e., insert the tree's root node...
    
    private static InfoTreeNode rootNode =
    		new PlainTreeNode(WorkspaceManager.getInstance().getActiveWorkspace());
	

    // Diagnostics support
    protected Log log = LogFactory.getLog(ProjectExplorer.class);
    
    // Shared popup menu
    JPopupMenu popupMenu;
    // Current selected node
    InfoTreeNode selectedNode;
    // Current selected path
    private String selectedPath;
    // Number of nodes added while building the tree
    private int nodeCount;
    // File separator
    String fileSeparator;
    // Model
    private DefaultTreeModel treeModel;


    /**
     * Builds the model, selects the root, installs the icon renderer and tooltips, builds the
     * shared popup menu, and registers the listeners last. The model must exist before the root
     * row can be expanded or selected.
     */
    public ProjectExplorer ()
    {
		selectedPath = null;
		selectedNode = null;
		// Reset again by buildTree, which counts the root plus each node it inserts.
		nodeCount = 1;
		fileSeparator = "";
		
		// Replaces the static root made at class load with a fresh node for the active workspace,
		// so the static initializer's node is never shown.
		initModel();
	
		super.expandRow(0);
	
		// Gives selectedNode a value before any user selection, so getSelectedObject and the
		// isXxxSelected checks can dereference it right after construction.
		selectedNode = ProjectExplorer.rootNode;
	
		// Later used to join path parts in zip entry names, export file names and import folder
		// checks.
		fileSeparator = System.getProperty("file.separator");
		TreePath treePath = new TreePath(ProjectExplorer.rootNode.getPath());
		// The selection listener is only added further down, so this initial selection of the root
		// does not reach setSelectedNode or open a panel.
		this.setSelectionPath(treePath);
		this.scrollPathToVisible(treePath);
	
		// Apply the icon renderer
		ImageIcon closedFolder = UiUtil.loadIcon("workspace_closed_16_n.gif");
		ImageIcon openFolder = UiUtil.loadIcon("workspace_open_16_n.gif");
		ImageIcon project = UiUtil.loadIcon("project_16_h.gif");
		ImageIcon logger = UiUtil.loadIcon("dataLogger_16_h.gif");
		ImageIcon loggerWithData = UiUtil.loadIcon("dataLogger_with_data16_h.JPG");
		ImageIcon loggerExported = UiUtil.loadIcon("dataLoggerHasExportedBlue16_h.JPG");
	
		ImageIcon channel = UiUtil.loadIcon("sensor.gif");
		ImageIcon network = UiUtil.loadIcon("networkGroup_16_n.gif");
		// The renderer takes the icons by position, so the argument order must match its
		// constructor.
		this.setCellRenderer(new DataTreeCellRenderer(openFolder, closedFolder, project, logger, channel, network,
		                                              loggerWithData, loggerExported));
	
		// A JTree only asks getToolTipText for a tooltip once it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		super.setShowsRootHandles(true);
	
		// create the shared popup menu
		popupMenu = new JPopupMenu();
		// Popup children by index: 0 Connect, 1 Disconnect, 2 View data file, 3 separator, 4
		// Export, 5 Import, 6 separator, 7 New, 8 separator, 9 Remove, 10 separator, 11 Settings,
		// 12 Zero reading, 13 separator, 14 Move up, 15 Move down, 16 Sort, 17 separator, 18
		// Schedule. setConnectEnabled, setMoveEnabled and the setXxxEnabled methods depend on
		// these positions, so adding or removing an entry above them shifts their targets.
		popupMenu.add(
		        createMenuItem(MenuCommand.CONNECT, "Connect", "connect_16_n.gif", "connect_16_d.gif", true));
		popupMenu.add(
		        createMenuItem(MenuCommand.DISCONNECT, "Disconnect", "disconnect_16_n.gif", "disconnect_16_d.gif", true));
		popupMenu.add(
				createMenuItem( MenuCommand.SHOW_DATA_FILES,
							    "View data file",
							    "view_data_16_n.gif",
							    "view_data_16_d.gif",
							    true)
				);
		popupMenu.addSeparator();
	
		JMenu exportMenu = new JMenu("Export");
		// Export items start disabled; setExportEnabled switches on the ones that suit the clicked
		// node. Inside the submenu: 0 data files, 1 project, 2 logger.
		exportMenu.add(createMenuItem(MenuCommand.EXPORT_DATA_FILES, "Data files", "export_16_n.gif", "export_16_d.gif", false));
		exportMenu.add(createMenuItem(MenuCommand.EXPORT_PROJECT, "Project to .LVPE file", null, null, false));
		exportMenu.add(createMenuItem(MenuCommand.EXPORT_DATALOGGER, "Logger to .LVDE file", null, null, false));
		popupMenu.add(exportMenu);
	
		JMenu importMenu = new JMenu("Import");
		// Import submenu indexes used by setImportEnabled: 0 project, 1 logger from .LVDE, 2
		// logger from .CFG.
		importMenu.add(createMenuItem(MenuCommand.IMPORT_PROJECT, "Project from .LVPE file", null, null, false));
		importMenu.add(createMenuItem(MenuCommand.IMPORT_DATALOGGER, "Logger from .LVDE file", null, null, false));
		importMenu.add(createMenuItem(MenuCommand.IMPORT_LOGGER_CFG, "Logger from .CFG file", null, null, false));
		popupMenu.add(importMenu);
		popupMenu.addSeparator();
		JMenu newMenu = new JMenu("New");
		// New submenu indexes used by setNewEnabled: 0 project, 1 logger, 2 sensor, 3 network.
		newMenu.add(createMenuItem(MenuCommand.NEW_PROJECT, "Project", null, null, false));
		newMenu.add(createMenuItem(MenuCommand.NEW_LOGGER, "Logger", null, null, false));
		newMenu.add(createMenuItem(MenuCommand.NEW_SENSOR, "Sensor", null, null, false));
		newMenu.add(createMenuItem(MenuCommand.NEW_NETWORK, "Network", null, null, false));
		popupMenu.add(newMenu);
		popupMenu.addSeparator();
	
		popupMenu.add(createMenuItem(MenuCommand.DELETE, "Remove", "delete_16_n.gif", "delete_16_d.gif", true));
		popupMenu.addSeparator();
		
		popupMenu.add(createMenuItem(MenuCommand.PROPERTIES, "Settings...", "options_16_n.gif", "options_16_d.gif", true));
		popupMenu.add(createMenuItem(MenuCommand.ZERO_READING, "Zero reading...", "rulers_16_n.gif", "rulers_16_d.gif", true));

		popupMenu.addSeparator();
        // Indexes 14 and 15 of the popup; setMoveEnabled toggles both together.
        popupMenu.add(createMenuItem(MenuCommand.MOVE_UP, "Move up", "move_up_16_n.gif", "move_up_16_d.gif", false));
        popupMenu.add(createMenuItem(MenuCommand.MOVE_DOWN, "Move down", "move_down_16_n.gif", "move_down_16_d.gif", false));
		
        // Index 16 of the popup; setSortEnabled toggles its four items, and the submenu itself
        // stays enabled.
        JMenu sortMenu = new JMenu("Sort Logger by");
        sortMenu.add(createMenuItem(MenuCommand.SORT_BY_DATE_NEW, "Newest first", null, null, false));
        sortMenu.add(createMenuItem(MenuCommand.SORT_BY_DATE_OLD, "Oldest first", null, null, false));
        sortMenu.add(createMenuItem(MenuCommand.SORT_BY_NAME_A_Z, "Name (A - Z)", null, null, false));
        sortMenu.add(createMenuItem(MenuCommand.SORT_BY_NAME_Z_A, "Name (Z - A)", null, null, false));
        popupMenu.add(sortMenu);
        popupMenu.addSeparator();
		
		popupMenu.add(createMenuItem(MenuCommand.SCHEDULE_COLLECTION, "Schedule Data Collection...", null, null, false));
	
		popupMenu.setOpaque(true);
		popupMenu.setLightWeightPopupEnabled(true);
	
		// Popup listener
		TreeMouseAdapter treeMouseAdapter = new TreeMouseAdapter(this);
		// The mouse adapter gets this tree so it can reach the popup and selection helpers such as
		// showPopupLater.
		addMouseListener(treeMouseAdapter);
		// Selection listener
		TreeSelectionHandler treeSelectionHandler = new TreeSelectionHandler(this);
		// Registered only after the initial root selection above, so from here on each selection
		// change reaches the handler.
		addTreeSelectionListener(treeSelectionHandler);
		final TreeExpansionHandler treeExpansionHandler = new TreeExpansionHandler();
		super.addTreeExpansionListener(treeExpansionHandler);

	}

	/**
	 * Can be called on a live tree; each call drops the old root and model, so any InfoTreeNode
	 * held from before no longer belongs to the displayed tree.
	 */
	public final void initModel()
	{
		// rebuild rootNode using active Workspace
		rootNode = new PlainTreeNode(WorkspaceManager.getInstance().getActiveWorkspace());
		
		// rebuild the tree model using rootNode
		treeModel = new DefaultTreeModel(rootNode);
		
		// Add a treeModelListener to enable scrolling to the newest node...
		treeModel.addTreeModelListener(new TreeScrollListener(this));
		
		// Set the TreeNode Model to our view JTree component (JTree ancestor)
		super.setModel(treeModel);
		
		// Populate the tree with projects, networks, loggers and sensors.
		buildTree(rootNode, treeModel);
	}
	
	
	
    // Reset the tree's displayed collection of projects, networks, loggers and sensors.
    public final void resetTree ()
    {
	    // Removes child Swing components of the JTree, not tree nodes; the node structure is
	    // replaced by initModel below.
	    this.removeAll();
	    super.updateUI();
	    
	    initModel();
	    // Clear tree selection
		selectedNode = ProjectExplorer.rootNode;
		super.updateUI();

	}

	// Get the DataLogger for the logger node that is the parent of the given sensor node.
	static DataLogger getLoggerSettings (InfoTreeNode channelNode)
	{
	

		// A sensor's tree parent is its logger node, as addLoggerChildren inserts sensors directly
		// under the logger.
		InfoTreeNode loggerNode = (InfoTreeNode) channelNode.getParent();

		DataLogger dataLogger = null;
		if (loggerNode != null)
		{
			dataLogger = DataLoggerFactory.create((Datalogger) loggerNode.getConfig());
		}

		return dataLogger;
	}

	// Returns the Project of a project, network or logger node.
	public final Project getProjectFromNode (InfoTreeNode treeNode1)
	{
		InfoTreeNode treeNode;
		Project project;
	
		// Process different types of node differently.
		if (treeNode1.getConfig().getNodeType() == NodeType.DATA_LOGGER)
		{
			// Start with project node for this logger...
			treeNode = (InfoTreeNode) treeNode1.getParent();
			log.debug("Got Project node from DL node: " + treeNode1.getConfig().getName());
		}
		else
		{
		    // Find Project in current node
		    treeNode = treeNode1;
			log.debug("Got Project node: " + treeNode1.getConfig().getName());
		}
		
		project = null;
		if (treeNode != null)
		{
			switch (treeNode.getConfig().getNodeType()) {
				// only the project and network nodes lead to a Project object.
				case PROJECT:
					project = (Project) treeNode.getConfig();
					break;
				// network node has its Project in the parent node.
				case NETWORK:
					// A network node's parent is always its project node, as buildTree only
					// inserts network nodes under projects.
					treeNode = (InfoTreeNode) treeNode.getParent();
					project = (Project) treeNode.getConfig();
					break;
				default:
					break;
			}
		}
	
		return project;
	}

    // This function walks up the tree to the workspace node and returns its child
    // node containing the given Project.
    public final InfoTreeNode findProjectNode (Project project)
    {
		if (selectedNode == null)
		    selectedNode = ProjectExplorer.rootNode;
	
	    // go up to the workspace node.
	    while (selectedNode.getConfig().getNodeType() != NodeType.WORKSPACE)
		    selectedNode = (InfoTreeNode) selectedNode.getParent();
	
	    // find candidate node which matches.
	    int nPosition = 0;
	    int childCount = selectedNode.getChildCount();
	    for (; nPosition < childCount; nPosition++)
	    {
			InfoTreeNode projectNode =  (InfoTreeNode) selectedNode.getChildAt(nPosition);
			// Each direct child of the workspace node is a project node, which makes this cast
			// hold.
			Project projectChild = (Project) projectNode.getConfig();
			if (projectChild.getKey().equals(project.getKey()))
			{
			    break;
			};
	    };
	
	    // nPosition equals childCount only when the loop ran to the end without a key match.
	    if (nPosition < childCount)
		    selectedNode = (InfoTreeNode) selectedNode.getChildAt(nPosition);
		else
		    return null;
		
		return selectedNode;
    }

	// Provide tooltips to nodes in the ProjectExplorer tree.
	@Override
	public String getToolTipText(MouseEvent evt)
	{
		// Get node associated with event point
		// @note:  the ::getPathForLocation() method gets TreePath, which in turn has the full path
		// and node on the end.
	
		TreePath thisNode = null;
		TreePath treePath = this.getPathForLocation(evt.getX(), evt.getY());
		if (treePath != null)
			thisNode = treePath;
	
		// No node under the mouse, no tooltip.
		if (thisNode == null)
			return null;
	
		return thisNode.getLastPathComponent().toString();
	
	}

	// Select a sensor node in the tree that matches the passed in sensor object.
	public final void selectSensorNode (Sensor sensor)
	{
		if (selectedNode.getConfig() instanceof Datalogger)
		{
			// Builds the panel title from the selected path plus the sensor name. Example: "[Site,
			// Dam, Logger1]" becomes "[Site, Dam, Logger1, S1]", then "Site  --  Dam  --  Logger1
			// --  S1" after the bracket and comma replacements.
			String loggerPath = getSelectionPath().toString();
		    loggerPath = loggerPath + ", " + sensor.getName();
		    loggerPath = loggerPath.substring(1);// remove leading "["
		    loggerPath = loggerPath.replaceAll(",", "  -- ");// put back label (lost at each comma);
		    loggerPath = loggerPath.replaceFirst("]", "");// remove trailing "]"

		    // The panel is shown before the matching tree node is looked up, so it still opens
		    // when no child node has this sensor's key.
		    ApplicationController.getMainWindow().showArrayPanel(loggerPath, sensor, true);
		
		    // Iterate through displayed nodes of sensors attached to current Logger
		    Enumeration childrenNodes = selectedNode.children();
		    try
			{
			    InfoTreeNode currentChannelNode;
			    Sensor currentChannel;
			    while (childrenNodes.hasMoreElements())
			    {
			        currentChannelNode = (InfoTreeNode) childrenNodes.nextElement();
			        // Every child of a logger node holds a Sensor, as addLoggerChildren inserts
			        // only sensor nodes there; any exception in the loop is logged and the
			        // selection is left unchanged.
			        currentChannel = (Sensor) currentChannelNode.getConfig();
			        if (currentChannel.getKey().equals(sensor.getKey()))
			        {

			            selectedNode = currentChannelNode;
			            TreePath treePath = new TreePath(selectedNode.getPath());
				        // Sets the path on the selection model directly; the JTree passes this
				        // change on to its tree selection listeners.
				        selectionModel.setSelectionPath(treePath);
		                break;
			        }
			    };
			}
		    catch( Exception anyException)
			{
				log.error("Error selecting sensor node in project explorer - sensor id: " + sensor.getKey(), anyException);
			}
		}

	}

	// Select logger object and column for editing properties
	public final void selectLoggerNode(Datalogger datalogger)
	{
	
		TreeModel treeModel = getModel();
		Object root = treeModel.getRoot();
	
		InfoTreeNode loggerNode;
		// The key match is case-insensitive, because findLoggerNode uses equalsIgnoreCase.
		loggerNode = findLoggerNode(treeModel, root, datalogger.getKey());
	
	
		// Select this logger
		if (loggerNode != null)
		{
			selectedNode = loggerNode;
			// Same path-to-title conversion as in setSelectedNode; "[Site, Dam, Logger1]" becomes
			// "Site  --  Dam  --  Logger1".
			String loggerPath = new TreePath(loggerNode.getPath()).toString();
            loggerPath = loggerPath.toString();
	
            loggerPath = loggerPath.substring(1);// remove leading "["
	
            loggerPath = loggerPath.replaceAll(",", "  -- ");// put back label (lost at each comma);
            loggerPath = loggerPath.replaceFirst("]", "");// remove trailing "]"
	
			TreePath treePath = new TreePath(loggerNode.getPath());
		    selectionModel.setSelectionPath(treePath);
		
	        // Make sure selected node is visible
	        this.expandToNode(loggerNode);
	
	    	// Show the panel of the selected logger.
	    	ApplicationController.getMainWindow().showChannelPanel(loggerPath, datalogger);

		}
	}

	// A recursive function to be used with the TreeModel interface, that finds
	// the TreeNode object containing the logger with the given key.
	// Search stops at the first matching logger node.
	private InfoTreeNode findLoggerNode(TreeModel treeModel, Object parent,  String keyName)
	{
		int childCount = treeModel.getChildCount(parent);
	    InfoTreeNode loggerNode = null;
	    for (int i = 0; i < childCount; i++)
	    {
	        Object child = treeModel.getChild(parent, i);
		    if (((InfoTreeNode) (child)).getConfig().getNodeType() == NodeType.DATA_LOGGER)
		    {
			    loggerNode = (InfoTreeNode) child;

	            if ( loggerNode.getConfig().getKey().equalsIgnoreCase(keyName) )
	            {
	                return loggerNode;
	            }
		        else
		        {
		            // A non-matching logger is not descended into, since its children are sensors
		            // and cannot hold a logger.
		            loggerNode = null;
		            continue;
		        }

	        }
	        else if (treeModel.isLeaf(child))
	        {
	            loggerNode = null;
	            continue;
	        }
	        // Reached only for non-leaf, non-logger nodes such as projects and network groups.
	        loggerNode = findLoggerNode(treeModel, child, keyName);
	        if ( loggerNode != null)
	            return loggerNode;
	     }

	     return loggerNode;
	 }


    // Create the ProjectExplorer tree
    private void buildTree(DefaultMutableTreeNode top, DefaultTreeModel treeModel)
    {
	    nodeCount = 1;
	
	    // Iterate through the projects
	    Iterator projectListIterator = WorkspaceManager.getInstance().getActiveProjects().iterator();
	 	while (projectListIterator.hasNext())
	    {
	        Project project = (Project) projectListIterator.next();
	        // Display project with its loggers.
		    InfoTreeNode projectNode = new PlainTreeNode(project);
	        // Inserting at getChildCount appends, so the tree keeps the order of the project list
	        // and of each child list; insertNodeInto also fires the insert event that the scroll
	        // listener receives.
	        treeModel.insertNodeInto(projectNode, top, top.getChildCount());
	        nodeCount++;
	        // iterate through the loggers and networks.
	        List networkChildren = project.getChildren();
	 	    Iterator networkIterator = networkChildren.iterator();
		    OrderedNode networkChild;
		    while (networkIterator.hasNext())
		    {
		    	networkChild = (OrderedNode) networkIterator.next();
		        // Created for every child but only used in the DATA_LOGGER case; in the NETWORK
		        // case a new node is made for each logger of the group.
		        InfoTreeNode loggerNode = new PlainTreeNode(networkChild);
		        nodeCount++;
		        NodeType childNodeType = networkChild.getNodeType();

		        switch (childNodeType)
		        {
			    	case NETWORK:
				        NetworkGroup networkGroup = (NetworkGroup) networkChild;
			

			            InfoTreeNode networkNode = new PlainTreeNode(networkGroup);
			            treeModel.insertNodeInto(networkNode, projectNode, projectNode.getChildCount());
			            nodeCount++;
			
			            // have an iterator for loggers in the network
		                Iterator loggerIterator = networkGroup.getDataLoggers().iterator();
			            while ( loggerIterator.hasNext())
			            {
							Datalogger logger = (Datalogger) loggerIterator.next();
							loggerNode = new PlainTreeNode(logger);
                            addLoggerChildren (treeModel, loggerNode, networkNode);
			            }
				
				        break;
			
			        case DATA_LOGGER:
                        addLoggerChildren (treeModel, loggerNode, projectNode);
				        break;
			
			        default:
				        break;
			    }
	   		}
	 		// Each active project is expanded and scrolled to, so with several active projects the
	 		// last one processed ends up in view.
	 		if (project.isActive())
	 	    {
	 	    	TreePath treePath = this.expandToNode(projectNode);
                scrollPathToVisible(treePath);
	 	    }
	     }
   
    }

    // Add sensors as nodes under the logger
    private void addLoggerChildren (DefaultTreeModel treeModel, InfoTreeNode loggerNode, InfoTreeNode networkNode)
    {
        boolean validSensor = false;

    	treeModel.insertNodeInto(loggerNode, networkNode, networkNode.getChildCount());
    	Datalogger datalogger = (Datalogger) loggerNode.getConfig();

	    // Create the sensor nodes
	    ArrayList sensorList = datalogger.getSensors();
		FlaggedTreeNode leafNode;
		Sensor sensor;
	    Iterator sensorIterator = sensorList.iterator();
	    while (sensorIterator.hasNext())
	    {
	        sensor = (Sensor) sensorIterator.next();
	        // Enabled sensors are shown; LC1 and LC2 loggers show all sensors.
	        if (  (sensor != null && sensor.isEnabled()) ||
        	      datalogger.getModel() == LoggerModel.LC1 ||
        		  datalogger.getModel() == LoggerModel.LC2)
	        {
	            leafNode = new FlaggedTreeNode(sensor);
	            treeModel.insertNodeInto(leafNode, loggerNode, loggerNode.getChildCount());
	            nodeCount++;
	            validSensor = true;
	        }
	    }
	    
        // Without any enabled sensor, show the first one.
        if (!validSensor && !datalogger.getSensors().isEmpty()
        	&& datalogger.getModel() != LoggerModel.LC1
        	&& datalogger.getModel() != LoggerModel.LC2)	        	
        {
            sensor = (Sensor) datalogger.getSensors().toArray()[0];
            leafNode = new FlaggedTreeNode(sensor);
            treeModel.insertNodeInto(leafNode, loggerNode, loggerNode.getChildCount());
            nodeCount++;
        }
        
        Datalogger logger = (Datalogger) loggerNode.getConfig();
        String dataFolderName = logger.getProjectPath() + File.separator + "data";
        File dataFolder = new File(dataFolderName);
        if (dataFolder.exists())
        {
        }
    }

    /**
     * Fires a structure change from the root of the existing model without rebuilding it from the
     * workspace, unlike resetTree.
     */
    public final void reloadTree()
    {
        DefaultTreeModel model = (DefaultTreeModel) super.getModel();
        model.reload();
    }

    // Expands and scrolls to the node.
    // It returns the node's TreePath.
    public final TreePath expandToNode( InfoTreeNode thisNode)
    {
    	TreePath thisPath = new TreePath(thisNode.getPath());
        expandPath(thisPath);
        scrollPathToVisible(thisPath);
        return thisPath;
    }

	@Override
	public void actionPerformed (ActionEvent actionEvent)
	{
		// The command is handled later on the event dispatch thread, after the current event, such
		// as the popup closing, has finished.
		SwingUtilities.invokeLater (new ActionTask(this, actionEvent));
	}

	/**
	 * Shows an error dialog when the recursive delete fails and returns that result, so callers
	 * can continue without their own message.
	 */
	public static boolean deleteFolder(File aFolder)
    {
		boolean worked = true;

		worked = AppUtils.deleteRecursively(aFolder);

        if ( !worked)
         UiUtil.showError("Problems deleting temporary folder \"" + aFolder.getAbsolutePath() + "\"!", "Folder deletion problem!");
        return worked;
    }

    // -------------------------
    //      supporting code
	// -------------------------

    final void onNodeSelected ()
    {
		TreePath treePath = getSelectionPath();
		if (treePath != null)
        {
	    	setSelectedNode(treePath, (InfoTreeNode) treePath.getLastPathComponent());
	    	log.debug("Node selected: " + treePath.toString());
        }
        else
        {
        	log.debug("Node not selected ");
        }

    }

	/**
	 * Re-runs selection handling for the path already selected, so the main window panel is shown
	 * again for the same node.
	 */
	public final void refreshSelection ()
	{
        onNodeSelected();
	}

	/**
	 * Tells the model that the children under node changed, so the view re-reads that subtree,
	 * then refreshes the look of the whole tree.
	 */
	public final void nodeChanged (TreeNode node)
    {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		model.nodeStructureChanged(node);
		updateUI();
	}

	// Set the currently selected object and update the UI accordingly.
	public final void setSelectedNode (TreePath treePath, InfoTreeNode node)
	{
		if (treePath == null)
		{
		        return;
		}
	
	    // Kept so the selection can be put back when the connection check refuses the new node.
	    InfoTreeNode previousNode = selectedNode;
	
	    selectedNode = node;
	
		TreeItem treeItem = node.getConfig();
		// Example: "[Site, Dam, Logger1]" becomes "Site  --  Dam  --  Logger1"; each ", " turns
		// into "  --  ".
		selectedPath = new String(treePath.toString());
		selectedPath = selectedPath.substring(1);// remove leading "["
		selectedPath = selectedPath.replaceAll(",", "  -- ");// put back label (lost at each comma)
		selectedPath = selectedPath.replaceFirst("]", "");// remove trailing "]"
	
	    // Determine type of configuration object.
	    switch (treeItem.getNodeType())
	    {
			case PROJECT:
			    Project project = (Project) treeItem;
			    ApplicationController.getMainWindow().showStatusPanel(selectedPath, project);
				break;
			case WORKSPACE:
			    Workspace workspace = (Workspace) treeItem;
			    ApplicationController.getMainWindow().showLoggerPanel(selectedPath, workspace);
				break;
			case NETWORK:
			    NetworkGroup networkGroup = (NetworkGroup) treeItem;
			    getProjectFromNode(node);
			    ApplicationController.getMainWindow().showRecordPanel(selectedPath, networkGroup);
				break;
			case DATA_LOGGER:
			    Datalogger dataLoggerConf = (Datalogger)treeItem;
			    // Three cases: a connected logger exists, a logger is configured but not
			    // connected, or none is configured. Only the first can refuse the new node.
			    if ((null != ConfigurationController.getConfig()) && ConfigurationController.getConfig().isConnected())
			    {
		        // Disallow selection of new logger at any level if there is an active logger connected.
                    if (dataLoggerConf.getKey().equalsIgnoreCase( ConfigurationController.getConfig().getConfig().getKey()))
	                ApplicationController.getMainWindow().showChannelPanel(selectedPath, dataLoggerConf);
	            else
	            {
			        UiUtil.showWarning("Cannot select new Data Logger while another device\n remains connected.  Disconnect Data Logger before\n changing your selection.", "DataLogger selection");
				    // Restore the previous selection
			        selectedNode = previousNode;
				    // Goes through the JTree so the view's highlighted row returns to the previous
				    // node as well as selectedNode.
				    super.setSelectionPath(new TreePath(selectedNode.getPath()));
				}
	        }
			    else if ((null != ConfigurationController.getConfig()))
	            {
			        // With a logger configured but not connected, the same logger reopens its
			        // channel panel, and a different one is made the configured logger before its
			        // details are shown.
			        if (dataLoggerConf.getKey().equalsIgnoreCase( ConfigurationController.getConfig().getConfig().getKey()))
	                 ApplicationController.getMainWindow().showChannelPanel(selectedPath, dataLoggerConf);
	            else
	            {
			        ConfigurationController.selectDatalogger(dataLoggerConf);
			        ApplicationController.getMainWindow().showChannelDetail(selectedPath, dataLoggerConf);
	            }
	        }
			    else
	        {
			        ConfigurationController.selectDatalogger(dataLoggerConf);
			        ApplicationController.getMainWindow().showChannelDetail(selectedPath, dataLoggerConf);
				}
				break;
			case SENSOR:
			    // Disallow selection of new sensor while there is an active logger connected.
			    DataLogger dataCollectionDevice = getLoggerSettings (node);
			    if ((null != ConfigurationController.getConfig()) && ConfigurationController.getConfig().isConnected())
			    {
			        // Keys are compared case-insensitively; sensors of the connected logger remain
			        // selectable.
			        if (!dataCollectionDevice.getConfig( ).getKey().equalsIgnoreCase( ConfigurationController.getConfig().getConfig().getKey()))
			        {
			            UiUtil.showWarning("Cannot select new sensor under this Data Logger while another \n logger device remains connected.  Disconnect Data Logger before\n changing your sensor selection.", "Sensor selection");
			            // Restore the previous selection
			            selectedNode = previousNode;
					    super.setSelectionPath(new TreePath(selectedNode.getPath()));
					}
	            else
			        {
			            ApplicationController.getMainWindow().showArrayPanel(selectedPath, (Sensor) treeItem, false);
				}
	        }
			    else
	        {
			        // Without a connected logger, selecting a sensor also makes its logger the
			        // configured one before the sensor panel opens.
			        ConfigurationController.selectDatalogger(dataCollectionDevice.getConfig( ));
			        ApplicationController.getMainWindow().showArrayPanel(selectedPath, (Sensor) treeItem, false);
			   }
				break;
			default:
				break;
	    }
	
	}

    /**
     * Every item reports to this tree's actionPerformed, and the command code set here is what the
     * action handling receives. A null icon name leaves that icon unset.
     */
    private JMenuItem createMenuItem (MenuCommand command, String label, String iconName, String disabledIconName, boolean isEnabled)
    {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(this);
		if ( iconName != null)
		    item.setIcon(UiUtil.loadIcon(iconName));
		if ( disabledIconName != null)
		    item.setDisabledIcon(UiUtil.loadIcon(disabledIconName));
		item.setActionCommand(command.getCode());
		item.setEnabled(isEnabled);
		return item;
    }

	/**
	 * Relies on selectedNode being non-null, which the constructor and resetTree ensure.
	 */
	public final TreeItem getSelectedObject ()
	{
		return selectedNode.getConfig();
	}

	public final InfoTreeNode getSelectedNode ()
	{
		return selectedNode;
	}

	// Convenience method to determine if a logger type is selected
	public final boolean isDataLoggerSelected ()
	{
		if (selectedNode.getConfig().getNodeType() == NodeType.DATA_LOGGER)
			return true;
		return false;
	}

	public final boolean isProjectSelected ()
	{
		if (selectedNode.getConfig().getNodeType() == NodeType.PROJECT)
			return true;
		return false;
	}

	public final boolean isNetworkSelected ()
	{
		if (selectedNode.getConfig().getNodeType() == NodeType.NETWORK)
			return true;
		return false;
	}

	/**
	 * true enables the item at index 0 (Connect) and disables index 1 (Disconnect); false does the
	 * reverse, so exactly one of the two is enabled.
	 */
	public final void setConnectEnabled (boolean connected)
	{
		if (connected)
		{
			popupMenu.getComponent(0).setEnabled(true);
			popupMenu.getComponent(1).setEnabled(false);
		}
		else
	    {
			popupMenu.getComponent(1).setEnabled(true);
			popupMenu.getComponent(0).setEnabled(false);
		}
	}

	/**
	 * Writes every file under sourceFolder into a new ZIP at zipFileName. If the output file
	 * cannot be created, the failure is logged and no archive is written.
	 */
	private void exportZip(String sourceFolder,String zipFileName)
    {
        ZipOutputStream zout;
        fileSeparator = System.getProperty("file.separator");
        FileOutputStream destination;
        try
        {
            destination = new FileOutputStream(zipFileName);
            zout = new ZipOutputStream(destination);
        } catch (Exception e)
        {
            logException(e);
            return;
        }

       // An empty path makes the source folder's own name the top level of every entry.
       addFolderToZip("",sourceFolder,zout);

        try
        {
            zout.flush();
            // Closing finishes the ZIP by writing its central directory; the archive is only
            // readable after this succeeds.
            zout.close();
        } catch (Exception e)
        {
            logException(e);
        }
        return;
    }

    /**
     * Only writes to the debug log, so these failures stay invisible unless debug logging is
     * enabled; no dialog is shown from here.
     */
    private void logException(Throwable t)
    {
        String err = "\n\t" + t.toString();
        StackTraceElement[] elements = t.getStackTrace();
        for (StackTraceElement element : elements)
        {
            err += "\n\t\t" + element.toString();
        }
        log.debug("Uncaught exception: " + err);
    }

	// Add a file, or the contents of a folder, to the ZIP stream.
   	private void addToZip(String path, String srcFile, ZipOutputStream zip)
    {
        File folder = new File(srcFile);
        if (folder.isDirectory())
        {
           addFolderToZip(path, srcFile, zip);
        }
        else
        {
            // Copies in 1024-byte chunks; read returns -1 at end of file, which stops the loop.
            int buffSize = 1024;  // Reading buffer size for FileInputStream
            int read = 0;
            byte[] buffer = new byte[buffSize];
            FileInputStream folderInputStream = null;
            try
             {
                folderInputStream = new FileInputStream(srcFile);
                ZipEntry zipEntry = new ZipEntry(path + fileSeparator + folder.getName());
                zip.putNextEntry(zipEntry);

                while ((read = folderInputStream.read(buffer)) > 0)
                {
                    zip.write(buffer, 0, read);
                }
                folderInputStream.close();
            }
             catch (Exception ex)
             {
                logException(ex);
                // A failing file shows an error dialog and is skipped; the other files are still
                // added.
                UiUtil.showError("Problems adding file \"" + srcFile + "\" to the export archive!", "Export problem");
            }
            finally
            {
                // Runs on both the normal and the error path, so the input file is closed even
                // when reading or writing fails.
                if (folderInputStream != null)
                {
                    try
                    {
                        folderInputStream.close();
                    }
                    catch (Exception closeEx)
                    {
                        logException(closeEx);
                    }
                }
            }
        }
    }

   	// Add the contents of a folder to the ZIP stream
	private void addFolderToZip(String path, String srcFolder, ZipOutputStream zip)
    {
        File folder = new File(srcFolder);
        String[] dataFiles = folder.list();
        String newPath;

        try
        {
            for (String line : dataFiles)
            {
                // At the top level no leading separator is added, so entry names do not start with
                // one.
                if (path.equals(""))
                    newPath = folder.getName();
                else
                    newPath = path + fileSeparator + folder.getName();
                addToZip(newPath, srcFolder + fileSeparator + line, zip);
            }
        }
        catch (Exception e)
        {
            logException(e);
        }
    }

	// Find a folder with a particular config file in it.
	// Drill down into subdirectories if the specified config file is not in the top directory.
    private String findConfigFolder(File folder, String filePath, String fileType)
    {
		String folderName = folder.getAbsolutePath();

		String [] allFiles = folder.list();
		// Default extension for "project", the type importProject passes; the other types map to
		// their own extensions below.
		String extension = ".proj";

		if (fileType == "datalogger")
			extension = ".logger";
		else if (fileType == "hole")
			extension = ".hole";
		else if (fileType == "probe")
			extension = ".probe";
		else if (fileType == "probeLib")
			extension = ".prblib";

		// Validate the contents of the import folder.

		if (allFiles.length <= 0)
		{
			UiUtil.showError("No " + fileType + " folder found in " + fileType + " import: " + filePath, fileType + " folder problem");
			return null;
		}
		if (allFiles.length > 1)
		{
			UiUtil.showError("Extra files or folders found in " + fileType + " import: " + filePath, fileType + " folder problem");
			return null;
		}
	
		int numbFolders = 0;
		int numbFiles = 0;
	
		// The single entry checked above is taken as the folder that should contain the config
		// file.
		File configFolder = new File(folderName + fileSeparator + allFiles[0]);
    
    	// Check for config file (.hole, .probe, .logger, extension)
		allFiles = configFolder.list();
		String configName = configFolder.getAbsolutePath();
		for (String line : allFiles)
		{
			File project = new File (configName + fileSeparator + line);
			if (project.isFile())
				numbFiles++;
			else
				if (project.isDirectory())
					numbFolders++;
		}
	
	    if (numbFiles == 0)
	    {
	    	// Check for a second level folder
	    	if (numbFolders == 0)
	    	{
	    		UiUtil.showError("No " + fileType + " configuration file found in " + fileType + " import: " + filePath, fileType + " filer problem");
	    		return null;
	    	}
	    	// Make sure there is only one additional folder and it holds the configuration file.
	    	else if (numbFolders == 1)
	    	{
	            // With no files and exactly one entry that is a directory, that entry is the
	            // second-level folder checked for the config file.
	            File nextFolder = new File(configName + fileSeparator + allFiles[0]);
	            if (nextFolder.exists())
	            {
                    if (new File(nextFolder.getAbsolutePath() + fileSeparator + extension).exists())
	                    return nextFolder.getAbsolutePath();
	            }
	    	}
	    	// Reached when the second level is missing the config file or when there are several
	    	// folders, so this message covers both cases.
	    	UiUtil.showError("Extra folders found in " + fileType + " import: " + filePath, fileType + " folder problem");
	    }
	    else
	    {
	    	// With files present, the config file must sit directly in this folder; a missing file
	    	// returns null without a message.
	    	if (configFolder.exists())
	    	{
                if (new File(configFolder.getAbsolutePath() + fileSeparator + extension).exists())
	    	        return configFolder.getAbsolutePath();
	    	}
	    }
	    return null;
	}

    // Show the popup menu for the mouse event on the event thread.
    void showPopupLater(MouseEvent event)
    {
        // Defers showing the popup to the event dispatch thread, after the current mouse event
        // finishes.
        SwingUtilities.invokeLater(new PopupMenuTask(this, event));
    }

    // Handle the changed selection on the event thread.
    void notifySelectionLater()
    {
        // Defers selection handling to the event dispatch thread through TreeRefreshTask.
        SwingUtilities.invokeLater(new TreeRefreshTask(this));
    }

    // Enable or disable the "Move up" and "Move down" items.
    void setMoveEnabled(boolean enabled)
    {
        // Indexes 14 and 15 are Move up and Move down, as built in the constructor.
        popupMenu.getComponent(14).setEnabled(enabled);
        popupMenu.getComponent(15).setEnabled(enabled);
    }

    // Enable the Import menu with the given items; 9999 enables all items.
    void setImportEnabled(int item, int extraItem)
    {
        boolean menuEnabled = false;
        boolean allEnabled = false;
        if (item >= 0 && item <= 2 || item == 9999)
            menuEnabled = true;
        if (menuEnabled && item == 9999)
        {
            allEnabled = true;
            // Set to 0 only so the final getMenuComponent call has a valid index; all three items
            // are already enabled at that point.
            item = 0;
        }
        ((JMenu) popupMenu.getComponent(5)).setEnabled(menuEnabled);
        ((JMenu) popupMenu.getComponent(5)).getMenuComponent(0).setEnabled(allEnabled);
        ((JMenu) popupMenu.getComponent(5)).getMenuComponent(1).setEnabled(allEnabled);
        ((JMenu) popupMenu.getComponent(5)).getMenuComponent(2).setEnabled(allEnabled);
        ((JMenu) popupMenu.getComponent(5)).getMenuComponent(item).setEnabled(true);
        if (extraItem >= 0)
            ((JMenu) popupMenu.getComponent(5)).getMenuComponent(extraItem).setEnabled(true);
    }

    // Enable the New menu with only the given items.
    void setNewEnabled(int item, int extraItem)
    {
        boolean menuEnabled = false;
        if (item >= 0 && item <= 3)
            menuEnabled = true;
        ((JMenu) popupMenu.getComponent(7)).setEnabled(menuEnabled);
        ((JMenu) popupMenu.getComponent(7)).getMenuComponent(0).setEnabled(false);
        ((JMenu) popupMenu.getComponent(7)).getMenuComponent(1).setEnabled(false);
        ((JMenu) popupMenu.getComponent(7)).getMenuComponent(2).setEnabled(false);
        ((JMenu) popupMenu.getComponent(7)).getMenuComponent(3).setEnabled(false);
        ((JMenu) popupMenu.getComponent(7)).getMenuComponent(item).setEnabled(true);
        if (extraItem >= 0)
            ((JMenu) popupMenu.getComponent(7)).getMenuComponent(extraItem).setEnabled(true);
    }

    // Enable or disable all items of the sort menu.
    void setSortEnabled(boolean enabled)
    {
        ((JMenu) popupMenu.getComponent(16)).getMenuComponent(0).setEnabled(enabled);
        ((JMenu) popupMenu.getComponent(16)).getMenuComponent(1).setEnabled(enabled);
        ((JMenu) popupMenu.getComponent(16)).getMenuComponent(2).setEnabled(enabled);
        ((JMenu) popupMenu.getComponent(16)).getMenuComponent(3).setEnabled(enabled);
    }

    // Enable the Export menu with only the given items.
    void setExportEnabled(int item, int extraItem)
    {
        boolean menuEnabled = false;
        if (item >= 0 && item <= 2)
            menuEnabled = true;
        ((JMenu) popupMenu.getComponent(4)).setEnabled(menuEnabled);
        ((JMenu) popupMenu.getComponent(4)).getMenuComponent(0).setEnabled(false);
        ((JMenu) popupMenu.getComponent(4)).getMenuComponent(1).setEnabled(false);
        ((JMenu) popupMenu.getComponent(4)).getMenuComponent(2).setEnabled(false);
        ((JMenu) popupMenu.getComponent(4)).getMenuComponent(item).setEnabled(true);
        if (extraItem >= 0)
            ((JMenu) popupMenu.getComponent(4)).getMenuComponent(extraItem).setEnabled(true);
    }

    // Zip the project folder of the node into a .lvpe file in a chosen folder.
    void exportProject(InfoTreeNode node)
    {
        Project project = getProjectFromNode(node);
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose Project Export Folder...");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String folderPath = ApplicationController.getPreferences().getLastDirectory();
        chooser.setCurrentDirectory(new File(folderPath));
        try
        {
            if (chooser.showOpenDialog(ApplicationController.getMainWindow()) == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile != null)
                    folderPath = selectedFile.getAbsolutePath();
            }
        }
        catch (Exception e)
        {
            logException(e);
            return;
        }
        // The separator is appended only when missing, so a root folder such as "/" is not
        // doubled.
        if (!folderPath.endsWith(fileSeparator))
            folderPath = folderPath + fileSeparator;
        exportZip(project.getBasePath(), folderPath + project.getName() + ".lvpe");
    }

    // Zip the logger folder of the node into a .lvde file in a chosen folder.
    void exportDatalogger(InfoTreeNode node)
    {
        Datalogger datalogger = null;
        if (node.getConfig().getNodeType() == NodeType.SENSOR)
            datalogger = (Datalogger) ((InfoTreeNode) node.getParent()).getConfig();
        else if (node.getConfig().getNodeType() == NodeType.DATA_LOGGER)
            datalogger = (Datalogger) node.getConfig();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose Logger Export Folder...");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String folderPath = ApplicationController.getPreferences().getLastDirectory();
        chooser.setCurrentDirectory(new File(folderPath));
        try
        {
            if (chooser.showOpenDialog(ApplicationController.getMainWindow()) == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile != null)
                    folderPath = selectedFile.getAbsolutePath();
            }
        }
        catch (Exception e)
        {
            logException(e);
            return;
        }
        if (!folderPath.endsWith(fileSeparator))
            folderPath = folderPath + fileSeparator;
        log.debug("Preparing to export logger: " + datalogger.getName() + " to folder: " + folderPath);
        exportZip(datalogger.getBasePath(), folderPath + datalogger.getName() + ".lvde");
    }

    // Import a logger from a .lvde file into the project or network of the node.
    void importDatalogger(InfoTreeNode node)
    {
        String filePath = ApplicationController.getPreferences().getLastDirectory();
        JFileChooser chooser = new JFileChooser();
        InfoTreeNode parentNode = null;
        if (node.getConfig().getNodeType() == NodeType.WORKSPACE)
        {
            log.debug("Unable to get parent Project or Network node from Workspace node: " + node.getConfig().getName());
        }
        else
        {
            parentNode = node;
            log.debug("Got Project node: " + node.getConfig().getName());
        }
        TreeItem parentItem = null;
        if (parentNode != null)
        {
            // The target is a project or network group: logger nodes use their parent and sensor
            // nodes their grandparent, so importing from any node below a project lands in the
            // right container.
            switch (parentNode.getConfig().getNodeType())
            {
                case PROJECT:
                    parentItem = parentNode.getConfig();
                    break;
                case NETWORK:
                    parentItem = parentNode.getConfig();
                    break;
                case DATA_LOGGER:
                    parentItem = ((InfoTreeNode) parentNode.getParent()).getConfig();
                    break;
                case SENSOR:
                    parentItem = ((InfoTreeNode) ((InfoTreeNode) parentNode.getParent()).getParent()).getConfig();
                    break;
                default:
                    break;
            }
        }
        if (parentItem == null)
        {
            UiUtil.showError("Invalid Project Explorer selection for datalogger import!", "Select Project or Network Group");
            return;
        }
        chooser.setDialogTitle("Choose Datalogger Import File...");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new ExtensionFileFilter(".lvde", "LogView datalogger export files (.lvde)"));
        chooser.setFileHidingEnabled(false);
        chooser.setCurrentDirectory(new File(filePath));
        try
        {
            if (chooser.showOpenDialog(ApplicationController.getMainWindow()) == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                // Cancelling the dialog or getting no file ends the import before anything is
                // unpacked.
                if (selectedFile == null)
                    return;
                filePath = selectedFile.getAbsolutePath();
            }
            else
                return;
        }
        catch (Exception e)
        {
            return;
        }
        // Unpack the export file into a temporary folder
        Unzipper unzipper = new Unzipper();
        DateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is Tmp_ plus the current time to the second. It is joined to getBasePath()
        // without a separator.
        String tempName = "Tmp_" + format.format(new Date());
        unzipper.unzip(filePath, parentItem.getBasePath() + tempName);
        File tempFolder = new File(parentItem.getBasePath() + tempName);
        String[] entries = tempFolder.list();
        // The archive must unpack to exactly one entry, a folder; each failure removes the
        // temporary folder before returning.
        if (entries.length <= 0)
        {
            UiUtil.showError("No datalogger folder found in logger import: " + filePath, "No datalogger files");
            deleteFolder(tempFolder);
            return;
        }
        if (entries.length > 1)
        {
            UiUtil.showError("Extra files found in logger import: " + filePath, "Incorrect datalogger files");
            deleteFolder(tempFolder);
            return;
        }
        File loggerFolder = new File(parentItem.getBasePath() + tempName + fileSeparator + entries[0]);
        if (loggerFolder.isFile())
        {
            UiUtil.showError("No datalogger folder found in logger import: " + filePath, "Incorrect datalogger folder");
            deleteFolder(tempFolder);
            return;
        }
        Datalogger importedLogger = Datalogger.load(parentItem.getBasePath() + tempName + fileSeparator + loggerFolder.getName());
        Datalogger existingLogger;
        // The existing logger is looked up by the imported key in the same container, so
        // DataloggerImporter can tell a new logger from one that replaces or merges with an
        // existing one.
        if (parentItem instanceof NetworkGroup)
            existingLogger = ((NetworkGroup) parentItem).getDataLoggerById(importedLogger.getKey());
        else
            existingLogger = ((Project) parentItem).findNode(importedLogger.getKey());
        Datalogger resolvedLogger = new DataloggerImporter(existingLogger, importedLogger).importDatalogger(parentItem);
        // A null result skips copying and adding, but the tree is still rebuilt and the temporary
        // folder removed below.
        if (resolvedLogger != null)
        {
            // The logger folder is named by the logger key directly under the container's base
            // path, and is reloaded from that copy so the added object points at its final
            // location.
            String loggerPath = parentItem.getBasePath() + resolvedLogger.getKey();
            AppUtils.copyFolder(new File(resolvedLogger.getBasePath()), loggerPath);
            Datalogger copiedLogger = Datalogger.load(loggerPath);
            try
            {
                if (parentItem instanceof NetworkGroup)
                    ((NetworkGroup) parentItem).addDataLogger(copiedLogger);
                else
                    ((Project) parentItem).addDataLogger(copiedLogger);
                parentItem.save();
            }
            catch (ConfigParseException ex)
            {
                ex.printStackTrace();
                UiUtil.showError("Problems adding imported datalogger: " + filePath, "Datalogger import failed!");
                // The copied folder is removed only for a new logger, so a failed import does not
                // delete the folder of a logger that already existed.
                if (existingLogger == null)
                    deleteFolder(new File(loggerPath));
                deleteFolder(tempFolder);
                return;
            }
        }
        // Stores the active workspace name as the last one before rebuilding, since resetTree
        // discards every node and builds from the workspace again.
        String workspaceName = WorkspaceManager.getInstance().getActiveWorkspace().getName();
        ApplicationController.getPreferences().setLastWorkspace(workspaceName);
        resetTree();
        ConfigurationController.refresh();
        deleteFolder(tempFolder);
    }

    // Import a logger from a .cfg file under the node.
    void importLoggerConfig(InfoTreeNode node)
    {
        String filePath = ApplicationController.getPreferences().getLastDirectory();
        JFileChooser chooser = new JFileChooser();
        TreeItem treeItem = node.getConfig();
        chooser.setDialogTitle("Choose Datalogger Configuration File...");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new ExtensionFileFilter(".cfg", "Datalogger configuration files (.cfg)"));
        chooser.setFileHidingEnabled(false);
        chooser.setCurrentDirectory(new File(filePath));
        try
        {
            if (chooser.showOpenDialog(ApplicationController.getMainWindow()) == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile == null)
                    return;
                filePath = selectedFile.getAbsolutePath();
            }
            else
                return;
        }
        catch (Exception e)
        {
            return;
        }
        // A false result shows a warning and changes nothing else here.
        if (!new DataloggerConfigImporter(node, treeItem).importFile(filePath))
        {
            UiUtil.showWarning("Unable to import datalogger from configuration file: " + filePath, "Datalogger import failed!");
            return;
        }
        String workspaceName = WorkspaceManager.getInstance().getActiveWorkspace().getName();
        ApplicationController.getPreferences().setLastWorkspace(workspaceName);
        ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
        ConfigurationController.refresh();
    }

    // Import a project from a .lvpe file into the active workspace.
    void importProject(InfoTreeNode node)
    {
        String filePath = ApplicationController.getPreferences().getLastDirectory();
        Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose Project Import File...");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new ExtensionFileFilter(".lvpe", "LogView project export files (.lvpe)"));
        chooser.setFileHidingEnabled(false);
        chooser.setCurrentDirectory(new File(filePath));
        try
        {
            if (chooser.showOpenDialog(ApplicationController.getMainWindow()) == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile != null)
                    filePath = selectedFile.getAbsolutePath();
            }
            else
                return;
        }
        catch (Exception e)
        {
            return;
        }
        // Unpack the export file into a temporary folder
        Unzipper unzipper = new Unzipper();
        DateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String tempName = "Tmp_" + format.format(new Date());
        unzipper.unzip(filePath, workspace.getBasePath() + tempName);
        File tempFolder = new File(workspace.getBasePath() + tempName);
        // "project" selects the ".proj" extension, so the unpacked project must contain a file
        // named ".proj" at its first or second level.
        String projectPath = findConfigFolder(tempFolder, filePath, "project");
        if (projectPath != null && !projectPath.isEmpty())
        {
            File projectFolder = new File(projectPath);
            Project importedProject = Project.load(projectPath);
            String projectName = importedProject.getName();
            // Projects are matched by key, not by name, so a renamed copy of an existing project
            // still goes to the compare dialog.
            Project existingProject = workspace.getProject(importedProject.getKey());
            // A project with the same key is handed to ProjectCompareDialog. Otherwise it is copied
            // to a folder named by its key and added to the workspace.
            if (existingProject != null)
            {
                new ProjectCompareDialog(ApplicationController.getMainWindow(), existingProject, importedProject);
            }
            else
            {
                // The copy is named by the project key under the workspace base path, and is
                // loaded again from there so the added Project refers to its final folder.
                AppUtils.copyFolder(projectFolder, workspace.getBasePath() + importedProject.getKey());
                Project copiedProject = Project.load(workspace.getBasePath() + importedProject.getKey());
                try
                {
                    workspace.addProject(copiedProject);
                }
                catch (ConfigParseException ex)
                {
                    log.debug("Problems adding new project: " + projectName);
                    deleteFolder(tempFolder);
                    return;
                }
            }
            String workspaceName = workspace.getName();
            ApplicationController.getPreferences().setLastWorkspace(workspaceName);
            resetTree();
            ConfigurationController.refresh();
            deleteFolder(tempFolder);
            return;
        }
        // Reached when no valid project folder was found; findConfigFolder has usually already
        // shown the reason.
        deleteFolder(tempFolder);
    }

    // Move the node one place up or down among its siblings and store the new order.
    void moveNode(InfoTreeNode node, boolean up)
    {
        InfoTreeNode parent = (InfoTreeNode) node.getParent();
        int offset = up ? -1 : 1;
        // Example: children [A, B, C] with B at index 1 move down to index 2; inserting into its
        // own parent first detaches B, giving [A, C] and then [A, C, B].
        int index = parent.getIndex(node);
        if ((!up || index != 0) && (up || index != parent.getChildCount() - 1))
        {
            ((DefaultTreeModel) getModel()).insertNodeInto(node, parent, index + offset);
            ((DefaultTreeModel) getModel()).reload();
            // The reload fires a structure change from the root, so the parent is expanded and
            // scrolled to afterwards to keep the moved node in view.
            expandToNode(parent);
            ArrayList children = new ArrayList(30);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                children.add(((InfoTreeNode) parent.getChildAt(i)).getConfig());
            }
            // The order is read back from the tree nodes, so the config receives exactly the order
            // now displayed.
            parent.getConfig().reorderChildren(children);
        }
    }

    // Sort the children of the node, store the new order and rebuild the tree.
    void sortChildren(InfoTreeNode node, boolean byDate, boolean ascending)
    {
        ArrayList children = new ArrayList(30);
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            children.add(((InfoTreeNode) node.getChildAt(i)).getConfig());
        }
        Comparator comparator;
        if (byDate)
            comparator = new DateNameComparator(ascending);
        else
            comparator = new NameComparator(ascending);
        Collections.sort(children, comparator);
        // The new order lives only in the configs until resetTree rebuilds the nodes from them.
        node.getConfig().reorderChildren(children);
        resetTree();
        // After resetTree, node belongs to the discarded model, so its counterpart is found by
        // identity of its config; when none is found the old node is kept.
        InfoTreeNode newNode = findNodeByConfig(node.getConfig());
        if (newNode != null)
            node = newNode;
        expandToNode(node);
        // Set directly, so the JTree's selection and the main window panel are left as they were.
        selectedNode = node;
    }

    // Find the node of the rebuilt tree that holds the given configuration.
    private InfoTreeNode findNodeByConfig(TreeItem config)
    {
        Enumeration nodes = rootNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            InfoTreeNode candidate = (InfoTreeNode) nodes.nextElement();
            if (candidate.getConfig() == config)
                return candidate;
        }
        return null;
    }
    
}
