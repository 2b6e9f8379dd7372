/*
 * Runs a modal, step-by-step dialog that adds a serially connected datalogger to the workspace
 * shown in the project explorer. The dialog holds the workspace's project names and the title and
 * button area, SelectionPanel holds the controls for each step, and NextListener drives the steps
 * by calling createProject, newLoggerConfig, connectLogger and configureLogger in that order.
 * These methods share the logger field: connectLogger sets it to a connected driver, or to null on
 * failure or refusal. configureLogger then reads that driver's status, intervals and sensors into
 * a new configuration and attaches it to the chosen project.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.DataCollectionType;
import com.valtabex.logview.config.DataFileMode;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.NodeType;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.SeparatorType;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.config.TotalReadingsType;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.command.GetLogIntervalsCommand;
import com.valtabex.logview.command.StartLoggingAtCommand;
import com.valtabex.logview.command.StopLoggingAtCommand;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.LoggerStatus;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.util.UiTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FindDataloggerWizard extends JDialog
{
  //******************************
  //* Private Variables
  //******************************
  private static int DIALOG_WIDTH = 450;
  private static int DIALOG_HEIGHT = 300;

  /**
   * Configuration of the workspace node found in the constructor; new projects are added to it,
   * and step 4 searches its projects by name.
   */
  Workspace project = null;
  /**
   * Starts as the node the wizard was opened on; NextListener replaces it with the target
   * project's node before the logger node is inserted under it.
   */
  InfoTreeNode selectedNode = null;
  /**
   * Tree node of the workspace; createProject appends new project nodes as its last child.
   */
  InfoTreeNode workspaceNode = null;
  SelectionPanel selectionPanel = null;
  JLabel titleLabel;
  JLabel instructionLabel1;
  JLabel instructionLabel2;
  public ArrayList projectNames;
  /**
   * Driver for the device being added: a newly connected one, one built from an already known
   * configuration, or null when nothing should follow; WizardCancelListener also clears it.
   */
  DataLogger logger = null;
  ProjectExplorer tree = null;
  private Log log = LogFactory.getLog(this.getClass());

  /**
   * Selects and reveals the starting node, locates the workspace, then builds the title rows, the
   * step panel and the buttons.
   */
  public FindDataloggerWizard(java.awt.Frame parent, InfoTreeNode nd)
  {
    super(parent, "Find Datalogger Wizard", true);
    selectedNode = nd;
    tree = ApplicationController.getMainWindow().getExplorer();
    TreePath path = new TreePath(selectedNode);
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    // Offsets come from the parent's size, e.g. a 1000x700 parent gives x = 500 - 225 = 275 and y
    // = 350 - 150 = 200.
    int x = parent.getWidth()/2 - DIALOG_WIDTH/2;
    int y = parent.getHeight()/2 - DIALOG_HEIGHT/2;
    setBounds(x, y, DIALOG_WIDTH, DIALOG_HEIGHT);
    setResizable(false);

    // Get the root node
    InfoTreeNode root = nd;
    // Walks up to the workspace node: a project's parent or a network's grandparent, while any
    // other node is used as it is; the cast to Workspace below needs the result to hold a
    // workspace configuration.
    if (root.getConfig().getNodeType() == NodeType.PROJECT) {
      root.getConfig();
      root = (InfoTreeNode) root.getParent();
    } else if (root.getConfig().getNodeType() == NodeType.NETWORK) {
      InfoTreeNode temp = (InfoTreeNode) root.getParent();
      temp.getConfig();
      root = (InfoTreeNode) temp.getParent();
    }

    // build a list of "Projects" from the root node
    projectNames = new ArrayList();
    // The list holds getName values. At step 4 the chosen project name is checked against this
    // list to decide whether a new project must be created.
    project = (Workspace) root.getConfig();
    workspaceNode = root;
    for (Project p : (Collection<Project>) project.getProjects()) {
      projectNames.add(p.getName());
    }

    //----------------
    // Top (title)
    //----------------
    JPanel top = new JPanel();
    top.setLayout(new GridBagLayout());
    top.setPreferredSize(new Dimension(DIALOG_WIDTH, 70));

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE; //reset to default
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    c.ipadx = 10;
    c.ipady = 2;
    top.setBackground(Color.WHITE);
    // Title in row 0 and instructions in rows 1 and 2 of the grid; NextListener rewrites these
    // three labels at each step.
    titleLabel = new JLabel("Select Datalogger Type");
    titleLabel.setFont(UiTheme.boldFont);
    top.add(titleLabel, c);
    c.ipadx = 20;
    c.gridx = 0;
    c.gridy = 1;
    instructionLabel1 = new JLabel("Using the combo-box below, select the ");

    top.add(instructionLabel1, c);
    c.gridx = 0;
    c.gridy = 2;
    instructionLabel2 = new JLabel("type of the datalogger to be added");

    top.add(instructionLabel2, c);
    contentPane.add(top, BorderLayout.PAGE_START);

    //----------------
    // Center (control)
    //----------------
    selectionPanel = new SelectionPanel(this);
    selectionPanel.setMinimumSize(new Dimension(300, 135));
    contentPane.add(selectionPanel, BorderLayout.CENTER);

    //----------------
    // Bottom (buttons)
    //----------------
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new WizardCancelListener(this));
    JButton next = new JButton("  Next  ");
    // NextListener relabels this same button through the event source, to Create at step 3 and
    // Connect at step 4.
    next.addActionListener(new NextListener(this));
    JPanel buttons = new JPanel();
    buttons.add(next);
    buttons.add(cancel);
    contentPane.add(buttons, BorderLayout.SOUTH);
  }

  //========================================
  // createProject
  //========================================

  protected final void createProject(String projName) {
    // Adds a project named projName to the workspace configuration, then mirrors it in the tree;
    // if addProject throws, the method returns and the tree is left untouched.
    Project proj = new Project(Project.generateId());

    proj.setName(projName);
    proj.setDescription("Project to store new datalogger in.");

    try {
      project.addProject(proj);
    } catch (ConfigParseException ex) {
      return;
    }
    tree = ApplicationController.getMainWindow().getExplorer();
    tree.setSelectionPath(new TreePath(selectedNode.getPath()));
    PlainTreeNode child = new PlainTreeNode(proj);

    // pos is the child count before insertion, so the new node lands at index pos; e.g. with 3
    // projects it becomes child 3, and getChildAt(3) fetches it back for selection.
    int pos = workspaceNode.getChildCount();
    ((DefaultTreeModel)tree.getModel()).insertNodeInto(child, workspaceNode, pos);
    DefaultMutableTreeNode child2 = ((DefaultMutableTreeNode) workspaceNode.getChildAt(pos));
    TreePath path2 = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(child2));
    tree.setSelectionPath(path2);

    ConfigurationController.addElement(child);

    tree.nodeChanged((TreeNode) workspaceNode);
  }

  //========================================
  // newLoggerConfig
  //========================================

  protected final Datalogger newLoggerConfig() {
    // Builds an unsaved configuration with an empty key, which connectLogger replaces; the type
    // and port are the values SelectionPanel saved at steps 1 and 2.
    Datalogger logger = new Datalogger("");
    logger.setName("NewLogger");
    logger.setDescription("Newly discovered datalogger");

    LoggerModel model = LoggerModel.fromString(selectionPanel.getLoggerType());
    logger.setModel(model);
    logger.setConnType(ConnectionType.SERIAL_PORT_CONNECTION);
    logger.setConnDirectPort(selectionPanel.comPort);
    // LC3 models start at 115200 baud and all others at 9600; connectLogger may overwrite this
    // with a detected rate if the first connect fails.
    if (model == LoggerModel.LC3) {
      logger.setConnDirectBaudRate(115200);
    } else {
      logger.setConnDirectBaudRate(9600);
    }
    logger.setConnNetworkUseAddress(false);
    return logger;
  }

  //========================================
  // connectLogger - connect and get logger ID
  //========================================

  protected final Boolean connectLogger(Datalogger config)
  {
    // Returns true only when a new device is connected and keyed. False with logger still set
    // means the device matches a known configuration the user chose to open, and false with logger
    // null means failure or refusal.
    Boolean success = true;
    DataLogger temp = DataLoggerFactory.create(config);

    try {
      // has it connected?
      if (!temp.connect()) {
        // auto baud detection
        int baudRate = temp.computeCount(false);
        temp.getConfig().setConnDirectBaudRate(baudRate);
        if (!temp.connect()) {
          UiUtil.showWarning("Could not connect to Data Logger\nCheck connection settings and ensure\nthat the device is plugged-in.", "Connection");
          success = false;
        }
      }
      if (!success) {
        return success;
      }

      // check for ID being set
      String r = temp.queryLoggerId();
      // An empty reply means the device has no ID yet, so a generated key is written to it and the
      // device is treated as new.
      if ("".equals(r)) {
        // not set
        config.assignId(Datalogger.generateId());
        logger = temp;
        logger.sendLoggerId(config.getKey());
      } else {
        // find a logger with the same ID
        Workspace cfg = WorkspaceManager.getInstance().getActiveWorkspace();
        // A non-empty ID is looked up in the active workspace. On a match this connection is
        // dropped, the config built for the new device is discarded, and on OK a driver for the
        // stored configuration takes its place.
        Datalogger existingLogger = cfg.findChannel(r);
        Boolean answer = true;
        if (existingLogger != null) {
          answer = UiUtil.confirm("This datalogger already exists in LogView.\nPress [OK] to connect to this datalogger or [CANCEL] to terminate the Wizard.", "Datalogger exists!");
          logger = null;
          temp.disconnect();
          if (answer)
            logger = DataLoggerFactory.create(existingLogger);
          success = false;
        } else {
          logger = temp;
          String name = "NewLogger";
          // IDs made of LC plus ten characters that NumberUtils.isNumber accepts are kept as the
          // key, e.g. LC0123456789 keeps that key and the name NewLogger. Any other ID, e.g. ABC7,
          // gets a generated key and the name NewLogger_ABC7.
          if (r.startsWith("LC")) {
            String loggerId = r.substring(2,r.length());
            if (NumberUtils.isNumber(loggerId) && loggerId.length() == 10)
              config.assignId(r);
            else {
              config.assignId(Datalogger.generateId());
              name = name + "_" + r;
            }
          } else {
            config.assignId(Datalogger.generateId());
            name = name + "_" + r;
          }

          // Writes the chosen key to the device; a later run reads it back through queryLoggerId
          // and then finds this configuration with findChannel.
          logger.sendLoggerId(config.getKey());
          logger.getConfig().setName(name);
        }
      }
    } catch (ConnectionException ex) {
      // On any connection error there is no driver, and the disconnect is attempted with its own
      // failure only printed.
      ex.printStackTrace();
      success = false;
      logger = null;
      try { temp.disconnect(); } catch (Exception ex2) { ex2.printStackTrace(); }
    }
    return success;
  }

  //========================================
  // getLogger
  //========================================

  public final DataLogger getLogger() {
    // Null after Cancel, after a failed connect, or when a duplicate was declined.
    return logger;
  }

  //========================================
  // configureLogger
  //========================================

  protected final Datalogger configureLogger(Project nd)
  {
    // Needs logger to be connected. Fills its configuration from the device's current status and
    // attaches it to project nd, then adds the sensors; it returns null on failure and removes the
    // configuration from nd again if the sensor step fails.
    Datalogger config = logger.getConfig();

    // apply status info to the new logger config
    LoggerStatus s = logger.getCurrentRequest();
    // Status text becomes the start time only if StartLoggingAtCommand accepts it; an empty or
    // rejected value turns the start time off.
    if (!"".equals(s.getStatusText())) {
      StartLoggingAtCommand cmd = new StartLoggingAtCommand(s.getStatusText());
      if (cmd.isValid()) {
        config.setStartTime(s.getStatusText());
        config.setUseStartTime(true);
      } else {
        log.debug("*** Invalid logging start time detected. ***");
        config.setUseStartTime(false);
      }
    } else {
      config.setUseStartTime(false);
    }

    // apply logger stop info to the new logger config
    if (!"".equals(s.getDetailText())) {
      // Detail text is checked the same way for the stop time.
      StopLoggingAtCommand cmd = new StopLoggingAtCommand(s.getDetailText());
      if (cmd.isValid()) {
        config.setStopTime(s.getDetailText());
        config.setUseStopTime(true);
      } else {
        log.debug("*** Invalid logging stop time detected. ***");
        config.setUseStopTime(false);
      }
    } else {
      config.setUseStopTime(false);
    }

    // set the log intervals
    if (s.isLoggingActive() == false) {
      config.setUseSingleInterval(true);
      config.setSingleInterval(s.getSampleCount());
    } else {
      if (!"".equals(s.getDetailText())) {
        log.debug("*** Stop time cannot be used with logarithmic intervals. ***");
        config.setUseStopTime(false);
      }
      GetLogIntervalsCommand cmd = new GetLogIntervalsCommand();
      logger.sendRequestAndWaitLatch(cmd,5,8);
      config.setLogIntervals(cmd.createResponse().getReadings());
      config.setUseSingleInterval(false);
    }

    // set the file mode to "WriteNew"
    config.setDataFileMode(DataFileMode.WRITE_NEW_THEN_APPEND);
    // The memory limit label maps to a TotalReadingsType, and memory wrapping follows isLoggerOk.
    config.setTotalReadings(TotalReadingsType.fromLabel(logger.getMemoryLimit()));
    config.setUseMemoryWrapping(logger.isLoggerOk());
    config.setUseFileHeaders(true);
    config.setTimeFormat(logger.queryTimeFormat());
    config.setDateFormat(logger.queryDateFormat());
    config.setConnNetworkUseAddress(false);

    // set the save all data flag
    config.setDataCollectionType(DataCollectionType.ALL_DATA);
    config.setOutputDateFormat(DateStyle.F1);
    config.setOutputDateSeparator(SeparatorType.SLASH);
    config.setOutputTimeFormat(TimeFormat.TF1_HH_MM);

    // The configuration joins the project before its sensors are read, so a sensor failure below
    // must delete it from nd again.
    try { nd.addDataLogger(config); } catch (ConfigParseException ex) {  ex.printStackTrace();
       return null; }

    // get the sensors
    try {
      ArrayList<Sensor> inputs = (ArrayList<Sensor>) logger.getSensors();
      for (Sensor i : inputs) {
        Sensor sens = (Sensor) i;
        // A single INVALID or SYSTEM sensor rejects the whole logger, not just that sensor.
        if(sens.getType() != com.valtabex.logview.datalogger.SensorType.INVALID && sens.getType() != com.valtabex.logview.datalogger.SensorType.SYSTEM) {
          config.addSensor(sens);
        } else {
          UiUtil.showWarning("An illegal sensor type was detected for sensor: " + sens.getName() + "! Datalogger cannot be added!", "Find DataLogger");
          nd.delete((TreeItem) config);
          return null;
        }
      }
    } catch (ConfigParseException ex) {
      try { nd.delete((TreeItem) config); } catch (Exception ex2) { ex2.printStackTrace(); }
      return null;
    }
    return config;
  }
}
