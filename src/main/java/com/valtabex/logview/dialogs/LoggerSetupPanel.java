/*
 * Builds a panel for editing a data logger's setup: either a single logging interval or a table of
 * up to six length/iteration rows, optional start and stop times, port timer on/off times, and a
 * button that toggles the control port of a connected logger. The constructor seeds every field
 * from a Datalogger config, or from defaults when that config is null. The listener methods keep
 * fields enabled or disabled to match the checkboxes, the radio buttons and the interval table.
 * Callers read the entries back through the getters, validateIntervals and getIntervals. In the
 * table, a row with 0 iterations marks the last row in use.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.chart.layout.WeightedGridLayout;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.PortStatusCommand;
import com.valtabex.logview.response.PortStatusResponse;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.IntPair;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.util.Version;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class LoggerSetupPanel extends LoggedPanel implements ActionListener, FocusListener, ItemListener
{
  /**
   * Source of the initial values. When it is null, several methods fall back to LC1 or INVALID
   * defaults.
   */
  private Datalogger config = null;
  private JRadioButton singleIntervalButton = new JRadioButton("Single interval: ");
  private JRadioButton logarithmicButton = new JRadioButton("Logarithmic intervals (see table):");
  private JTextField intervalField = null;
  private JCheckBox startTimeCheck = new JCheckBox("Use logging start time: ");
  private JCheckBox stopTimeCheck = new JCheckBox("Use logging stop time: ");
  private JTextField startTimeField = null;
  private JTextField stopTimeField = null;
  private JLabel portStatusLabel;
  private JCheckBox portTimerCheck;
  private JTextField portOnField;
  private JTextField portOffField;
  /**
   * Holds the model last passed to applyLoggerType. It stays INVALID until then, which suppresses
   * the port-timer warning in itemStateChanged.
   */
  private LoggerModel loggerType = LoggerModel.INVALID;
  /**
   * Default length and iteration pairs for the six rows. The 0 iterations in the last row ends the
   * table.
   */
  private static final String[][] defaultIntervals = 
  {
     {"10", "100"},
     {"20", "90"},
     {"30", "80"},
     {"40", "70"},
     {"50", "60"},
       {"60", "0"},
  };
  /**
   * Length column used for LC2x16 loggers. fillDefaultIntervals still takes the iterations from
   * defaultIntervals.
   */
  private static final String[][] lc2x16Intervals = 
   {
     {"30", "100"},
     {"40", "90"},
     {"50", "80"},
     {"60", "70"},
       {"90", "60"},
       {"120", "0"},
   };
  /**
   * Parallel lists in row order: index i of each list holds row i+1's length field and iteration
   * field.
   */
  private ArrayList lengthFields = new ArrayList();
  private ArrayList iterationFields = new ArrayList();
  
  LoggerSetupPanel(Datalogger config)
  {
    this.config = config;
    this.intervalField = new JTextField();
    // With no config, INVALID model defaults are applied. At this point that only sets the single
    // interval to 60, because no row fields exist yet. With a config, its single interval is
    // shown.
    if(this.config == null)
    if(config != null)
    setDefaultInterval(config.getModel());
    else
    setDefaultInterval(LoggerModel.INVALID);
    else
    intervalField.setText((new StringBuilder()).append(config.getSingleInterval()).toString());
    startTimeField = new JTextField(config == null ? "" : (new StringBuilder()).append(config.getStartTime()).toString());
    stopTimeField = new JTextField(config == null ? "" : config.getStopTime());
    portOnField = new JTextField(config == null ? "" : config.getPortOnStateTime());
    portOffField = new JTextField(config == null ? "" : config.getPortOffStateTime());
    setPreferredSize(new Dimension(550, 350));
    WeightedGridLayout gridLayout = new WeightedGridLayout(2, 2, WeightedGridLayout.ALIGN_FILL, WeightedGridLayout.ALIGN_FILL, 3, 3);
    gridLayout.setInsets(5, 5, 0, 0);
    setLayout(gridLayout);
    // These fields start disabled. Each checkbox below gets its item listener before setSelected,
    // so a config that turns an option on fires itemStateChanged and re-enables the matching
    // fields.
    startTimeField.setEnabled(false);
    stopTimeField.setEnabled(false);
    portOnField.setEnabled(false);
    portOffField.setEnabled(false);
    // A programmatic setSelected fires no action event. So the interval field's enabled state is
    // set by hand below, and the table's state is set in buildIntervalPanel.
    singleIntervalButton.setSelected(config == null ? true : config.isUseSingleInterval());
    singleIntervalButton.addActionListener(LoggerSetupPanel.this);
    singleIntervalButton.setMnemonic('S');
    singleIntervalButton.setActionCommand("Single interval: ");
    logarithmicButton.addActionListener(LoggerSetupPanel.this);
    logarithmicButton.setMnemonic('N');
    logarithmicButton.setActionCommand("Logarithmic intervals (see table):");
    // Logarithmic is selected only when a config exists and it does not use the single interval.
    logarithmicButton.setSelected(config == null || config.isUseSingleInterval() ? false : true);
    javax.swing.ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(singleIntervalButton);
    buttonGroup.add(logarithmicButton);
    if(!singleIntervalButton.isSelected())
    intervalField.setEnabled(false);
    // topRightPanel is reused: first for the start/stop box, then for the port box, both added to
    // topLeftPanel. Later it takes over topLeftPanel itself.
    JPanel topRightPanel;
    JPanel topLeftPanel = new JPanel();
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    topRightPanel = new JPanel();
    // With no layout manager, each child is placed by its setBounds call.
    topRightPanel.setLayout(null);
    topRightPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Logging Start and Stop"));
    topRightPanel.setPreferredSize(new Dimension(240, 135));
    startTimeCheck.addItemListener(LoggerSetupPanel.this);
    startTimeCheck.setSelected(config == null ? false : config.isUseStartTime());
    topRightPanel.add(startTimeCheck);
    startTimeCheck.setBounds(10, 30, 150, 14);
    startTimeField.setPreferredSize(new Dimension(55, 14));
    startTimeField.setMinimumSize(new Dimension(55, 14));
    JLabel startTimeLabel = new JLabel("Logging start time: ");
    JLabel startTimeLabel2 = new JLabel(" (hh:mm)");
    topRightPanel.add(startTimeLabel);
    topRightPanel.add(startTimeLabel2);
    startTimeLabel.setBounds(25, 50, 110, 14);
    topRightPanel.add(startTimeField);
    startTimeField.setBounds(125, 50, 55, 15);
    startTimeLabel2.setBounds(180, 50, 45, 14);
    stopTimeCheck.addItemListener(LoggerSetupPanel.this);
    stopTimeCheck.setSelected(config == null ? false : config.isUseStopTime());
    topRightPanel.add(stopTimeCheck);
    stopTimeCheck.setBounds(10, 70, 150, 14);
    stopTimeField.setPreferredSize(new Dimension(55, 14));
    stopTimeField.setMinimumSize(new Dimension(55, 14));
    JLabel stopTimeLabel = new JLabel("Logging stop time: ");
    JLabel stopTimeLabel2 = new JLabel(" (hh:mm)");
    topRightPanel.add(stopTimeLabel);
    topRightPanel.add(stopTimeLabel2);
    stopTimeLabel.setBounds(25, 90, 110, 14);
    topRightPanel.add(stopTimeField);
    stopTimeField.setBounds(125, 90, 55, 15);
    stopTimeLabel2.setBounds(180, 90, 45, 14);
    topLeftPanel.add(topRightPanel, gridBagConstraints);
    topRightPanel = new JPanel();
    topRightPanel.setLayout(null);
    topRightPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Control Port Setup"));
    topRightPanel.setPreferredSize(new Dimension(240, 115));
    portTimerCheck = new JCheckBox("Port timer enabled");
    portTimerCheck.addItemListener(LoggerSetupPanel.this);
    portTimerCheck.setSelected(config == null ? false : config.isPortTimerEnabled());
    portTimerCheck.setBounds(10, 25, 150, 14);
    topRightPanel.add(portTimerCheck);
    JLabel portOnLabel = new JLabel("Port turn on time: ");
    JLabel portOnLabel2 = new JLabel(" (hh:mm)");
    portOnLabel.setBounds(25, 42, 110, 14);
    topRightPanel.add(portOnLabel);
    topRightPanel.add(portOnLabel2);
    topRightPanel.add(portOnField);
    portOnField.setBounds(125, 42, 55, 15);
    portOnLabel2.setBounds(180, 45, 45, 14);
    JLabel portOffLabel = new JLabel("Port turn off time: ");
    JLabel portOffLabel2 = new JLabel(" (hh:mm)");
    topRightPanel.add(portOffLabel);
    topRightPanel.add(portOffField);
    topRightPanel.add(portOffLabel2);
    portOffLabel.setBounds(25, 59, 110, 14);
    portOffField.setBounds(125, 59, 55, 15);
    portOffLabel2.setBounds(180, 59, 45, 14);
    JButton portButton = new JButton("Toggle Port");
    topLeftPanel.add(topRightPanel, gridBagConstraints);
    topRightPanel.add(portButton);
    portButton.setBounds(30, 83, 100, 18);
    portButton.addActionListener(LoggerSetupPanel.this);
    portButton.setActionCommand("Toggle Port");
    portStatusLabel = new JLabel();
    topRightPanel.add(portStatusLabel);
    portStatusLabel.setBounds(145, 83, 100, 16);
    portStatusLabel.setVisible(false);
    // This is checked only once, at construction. A later connection or firmware change does not
    // update the button.
    portButton.setEnabled(isPortControlSupported());
    // Swaps the panels: the column holding the start/stop and port boxes becomes the right cell,
    // and the interval panel becomes the left cell.
    topRightPanel = topLeftPanel;
    topLeftPanel = buildIntervalPanel();
    gridLayout.setCellAlignment(0, 0, 0, WeightedGridLayout.ALIGN_END);
    // Column 0 (intervals) gets 55% of the width and column 1 gets 45%. Row 0 takes 90% of the
    // height, and row 1, holding only the error label, takes 10%.
    gridLayout.setColumnWeight(0, 0.55D);
    gridLayout.setRowWeight(0, 0.90D);
    add(topLeftPanel);
    gridLayout.setColumnWeight(1, 0.45D);
    add(topRightPanel);
    gridLayout.setRowWeight(1, 0.10D);
    gridLayout.setCellAlignment(1, 0, 0, WeightedGridLayout.ALIGN_END);
    add(errorLabel);
    setVisible(true);
  }
  
  /**
   * Builds the interval-type radio box and the interval table. It must run after the constructor
   * has created intervalField and the radio buttons, because it positions them.
   */
  private JPanel buildIntervalPanel()
  {
    JPanel topPanel = new JPanel();
    topPanel.setPreferredSize(new Dimension(290, 265));
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
    JPanel panel = new JPanel();
    panel.setLayout(null);
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Interval Type"));
    panel.setPreferredSize(new Dimension(285, 80));
    panel.add(singleIntervalButton);
    singleIntervalButton.setBounds(25, 25, 105, 14);
    intervalField.setBounds(130, 25, 65, 16);
    panel.add(intervalField);
    JLabel panelLabel = new JLabel("(seconds)");
    panel.add(panelLabel);
    panelLabel.setBounds(200, 25, 55, 14);
    panel.add(logarithmicButton);
    logarithmicButton.setBounds(25, 50, 200, 14);
    topPanel.add(panel, gridBagConstraints);
    panel = new JPanel();
    panel.setLayout(null);
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Intervals Table"));
    panel.setPreferredSize(new Dimension(285, 171));
    JLabel lengthLabel = new JLabel("<html><u>Length</u>");
    JLabel iterationsLabel = new JLabel("<html><u>Iterations</u>");
    panel.add(lengthLabel);
    panel.add(iterationsLabel);
    lengthLabel.setBounds(140, 22, 55, 14);
    iterationsLabel.setBounds(195, 22, 55, 14);
    // Without a config, six 0/0 rows are created and then filled from the LC1 defaults: row 1 gets
    // 10 and 100, and row 6 gets 60 and 0.
    if(config == null)
    {
      for(int row = 1; row < 7; row++)
      addIntervalRow(panel, row, 0, 0);

      setDefaultInterval(LoggerModel.LC1);
      fillDefaultIntervals(LoggerModel.LC1);
    } else
    {
      // Rows are numbered from 1 in the order of the config's list and padded with 0/0 rows up to
      // six. A list of two fills rows 1-2 from the config and leaves rows 3-6 at zero.
      int row = 1;
      for(Iterator iterator = config.getLogIntervals().iterator(); iterator.hasNext();)
      {
        IntPair interval = (IntPair)iterator.next();
        addIntervalRow(panel, row++, interval.getFirst(), interval.getSecond());
      }

      for(int i = row; i < 7; i++)
      addIntervalRow(panel, i, 0, 0);

    }
    // The table is editable only when a config selects logarithmic intervals. A null config leaves
    // it disabled, matching the single-interval default.
    setIntervalFieldsEnabled(config != null && !config.isUseSingleInterval());
    topPanel.add(panel, gridBagConstraints);
    return topPanel;
  }
  
  /**
   * Reports whether the connected logger's model and firmware allow the port to be toggled. It
   * returns false when no logger is configured or connected. Example: LC2 on 5.2 gives false, and
   * on 5.3 or 6.0 gives true; LC2x4 on 3.1 gives false, and on 3.2 gives true.
   */
  private static boolean isPortControlSupported()
  {
    boolean isSupported = false;
    DataLogger config;
    if((config = ConfigurationController.getConfig()) != null && config.isConnected())
    {
      Version version;
      int major = (version = config.queryFirmwareVersion()).getMajor();
      int minor = version.getMinor();
      // Port control needs LC-2 firmware 5.3 or later, LC-2x4/LC-2x16 firmware 3.2 or later
      switch(config.getModel())
      {
      case LC1:
        isSupported = false;
        break;

      case LC2:
        if(major > 5)
        isSupported = true;
        else
        isSupported = major == 5 && minor > 2;
        break;

      case LC3:
        isSupported = false;
        break;

      case LC2x4:
      case LC2x16:
        if(major > 3)
        isSupported = true;
        else
        isSupported = major == 3 && minor > 1;
        break;

      default:
        isSupported = false;
        break;
      }
    }
    return isSupported;
  }
  
  /**
   * Every model listed here yields 60; only a model outside these cases keeps 3. The
   * single-interval text is replaced only when there is no config, but the table is always
   * refilled.
   */
  private void setDefaultInterval(LoggerModel model)
  {
    if(config == null)
    {
      int defaultLength = 3;
      switch(model)
      {
      case LC1:
      case LC2:
        defaultLength = 60;
        break;

      case LC3:
      case LC2x4:
        defaultLength = 60;
        break;

      case LC2x16:
        defaultLength = 60;
        break;

      case INVALID:
        defaultLength = 60;
        break;
      }
      intervalField.setText(String.valueOf(defaultLength));
    }
    fillDefaultIntervals(model);
  }
  
  /**
   * LC3 and LC1 loggers cannot use the port timer, so its checkbox is disabled for them. The model
   * is also kept for the warning text in itemStateChanged.
   */
  protected final void applyLoggerType(LoggerModel type)
  {
    loggerType = type;
    boolean enable = loggerType == LoggerModel.LC3 || loggerType == LoggerModel.LC1;
    portTimerCheck.setEnabled(!enable);
  }
  
  public final void setStatusMessage(String statusMsg)
  {
    errorLabel.setText(statusMsg);
  }
  
  /**
   * The radio buttons and the port button share this handler and are told apart by their action
   * commands. Choosing an interval type enables its inputs and disables the other type's.
   */
  public final void actionPerformed(ActionEvent event)
  {
    String cmd;
    if((cmd = event.getActionCommand()).equals("Single interval: "))
    {
      setIntervalFieldsEnabled(false);
      intervalField.setEnabled(true);
      return;
    }
    if(cmd.equals("Logarithmic intervals (see table):"))
    {
      setIntervalFieldsEnabled(true);
      intervalField.setEnabled(false);
      return;
    }
    DataLogger config;
    // Nothing happens unless a logger is configured and connected.
    if(cmd.equals("Toggle Port") && (config = ConfigurationController.getConfig()) != null && config.isConnected())
    {
      PortStatusCommand statusCommand = new PortStatusCommand();
      // Reads the port state first. An invalid reply ends the toggle: no command is sent and the
      // status label is left as it was.
      config.sendRequestAndWaitLatch(statusCommand, config.getTimeoutSeconds(), 4);
      log.debug((new StringBuilder("Response: ")).append(statusCommand.getResponseText()).toString());
      PortStatusResponse pssr;
      if(!(pssr = statusCommand.getResponse()).isValid())
      return;
      portStatusLabel.setVisible(true);
      // Sends the opposite state. The label shows the state just requested, not a state read back
      // from the logger.
      if(pssr.isPowerOn())
      {
        config.sendMessageAndWait(CommandCode.SET_PORT_STATE_OFF.toString(), config.getTimeoutSeconds());
        portStatusLabel.setText("(Port is off)");
      } else
      {
        config.sendMessageAndWait(CommandCode.SET_PORT_STATE_ON.toString(), config.getTimeoutSeconds());
        portStatusLabel.setText("(Port is on)");
      }
    }
  }
  
  /**
   * State change 2 is ItemEvent.DESELECTED: unticking a checkbox disables its fields and ticking
   * it enables them.
   */
  public final void itemStateChanged(ItemEvent event)
  {
    ItemSelectable sel;
    if((sel = event.getItemSelectable()) == startTimeCheck)
    {
      if(event.getStateChange() == 2)
      startTimeField.setEnabled(false);
      else
      startTimeField.setEnabled(true);
    } else
    if(sel == stopTimeCheck)
    {
      if(event.getStateChange() == 2)
      stopTimeField.setEnabled(false);
      else
      stopTimeField.setEnabled(true);
    } else
    if(sel == portTimerCheck)
    {
      if(event.getStateChange() == 2)
      {
        portOnField.setEnabled(false);
        portOffField.setEnabled(false);
      } else
      {
        portOnField.setEnabled(true);
        portOffField.setEnabled(true);
        // Ticking the port timer when port control is unsupported shows a model-specific reason,
        // but only once applyLoggerType has set a known model. The on/off fields are enabled
        // either way.
        if(!isPortControlSupported())
        if(LoggerModel.INVALID != loggerType)
        switch(loggerType)
        {
        case LC1:
          errorLabel.setText("This feature is not enabled for LC-1 type loggers");
          break;

        case LC2:
          errorLabel.setText("To use this feature the logger version must be 5.3.X or above");
          break;

        case LC3:
          errorLabel.setText("This feature is not enabled for LC-3 type loggers");
          break;

        case LC2x4:
        case LC2x16:
          errorLabel.setText("To use this feature the logger version must be 3.2.X or above");
          break;
        }
      }
    }
  }
  
  /**
   * Enables or disables every row's fields; both switch branches do the same thing. When enabling,
   * refreshIntervalEnabled then disables the rows after the first row with zero iterations.
   */
  private void setIntervalFieldsEnabled(boolean setEnabled)
  {
    Iterator iterator;
    LoggerModel model = config == null ? LoggerModel.LC1 : config.getModel();
    switch(model)
    {
    case LC2x16:
      for(iterator = lengthFields.iterator(); iterator.hasNext();)((JTextField)iterator.next()).setEnabled(setEnabled);

      break;

    default:
      for(iterator = lengthFields.iterator(); iterator.hasNext();)((JTextField)iterator.next()).setEnabled(setEnabled);

      break;
    }
    for(iterator = iterationFields.iterator(); iterator.hasNext();)((JTextField)iterator.next()).setEnabled(setEnabled);

    if(setEnabled)
    refreshIntervalEnabled();
  }
  
  /**
   * Writes defaults into the existing rows by index, so it needs no more than six rows, the size
   * of the tables. With no rows yet, it changes nothing.
   */
  private void fillDefaultIntervals(LoggerModel model1)
  {
    Iterator iterator;
    int count = 0;
    switch(model1)
    {
    case LC2x16:
      for(iterator = lengthFields.iterator(); iterator.hasNext(); ((JTextField)iterator.next()).setText(lc2x16Intervals[count++][0]));
      break;

    default:
      for(iterator = lengthFields.iterator(); iterator.hasNext(); ((JTextField)iterator.next()).setText(defaultIntervals[count++][0]));
      break;
    }
    count = 0;
    // Iterations always come from defaultIntervals, whose second column matches that of
    // lc2x16Intervals.
    for(iterator = iterationFields.iterator(); iterator.hasNext(); ((JTextField)iterator.next()).setText(defaultIntervals[count++][1]));
  }
  
  /**
   * Adds one labelled length/iteration row. Row 1 sits at y 42 and each later row 20 lower, so row
   * 6 is at 142. Both fields start disabled.
   */
  private void addIntervalRow(Container panel, int row, int length, int iterations)
  {
    int top = 42 + (row - 1) * 20;
    JLabel intervalLabel = new JLabel((new StringBuilder("Log Interval #")).append(row).toString());
    panel.add(intervalLabel);
    intervalLabel.setBounds(15, top, 110, 15);
    JTextField lengthField;
    (lengthField = new JTextField(String.valueOf(length))).setEnabled(false);
    lengthFields.add(lengthField);
    lengthField.setBounds(125, top, 60, 15);
    panel.add(lengthField);
    (lengthField = new JTextField(String.valueOf(iterations))).setEnabled(false);
    lengthField.addFocusListener(this);
    iterationFields.add(lengthField);
    lengthField.setBounds(190, top, 60, 15);
    panel.add(lengthField);
  }
  
  public final String getIntervalText()
  {
    return intervalField.getText();
  }
  
  public final boolean isSingleIntervalSelected()
  {
    return singleIntervalButton.isSelected();
  }
  
  /**
   * Checks, row by row, that the length and the iterations parse as integers. It returns true at
   * the first row with 0 iterations, so rows after it are not checked. Example:
   * (10,100),(60,0),(x,y) passes, while (x,5) in row 1 fails with the length message.
   */
  public final boolean validateIntervals()
  {
    int count = 0;
    for(Iterator iterator = lengthFields.iterator(); iterator.hasNext();)
    {
      JTextField field = (JTextField)iterator.next();
      try
      {
        Integer.parseInt(field.getText().trim());
      }
      catch(Exception exc)
      {
        setStatusMessage("*** scan length must be an integer. ***");
        return false;
      }
      try
      {
        int iterations;
        if((iterations = Integer.parseInt(((JTextField)iterationFields.get(count++)).getText().trim())) == 0)
        return true;
      }
      catch(Exception exc)
      {
        setStatusMessage("*** iterations must be an integer. ***");
        return false;
      }
    }
    return true;
  }
  
  /**
   * Collects one pair per row, up to and including the first row with 0 iterations; the default
   * table gives six pairs ending in (60,0). A row that fails to parse is logged and added as
   * (0,0), and the scan goes on.
   */
  public final ArrayList getIntervals()
  {
    ArrayList intervals;
    int count = 0;
    intervals = new ArrayList();
    I:
      for(Iterator iterator = lengthFields.iterator(); iterator.hasNext();)
      {
        JTextField field = (JTextField)iterator.next();
        // count is incremented before use, so count - 1 is this row's index into iterationFields.
        count++;
        try
        {
          int length = Integer.parseInt(field.getText().trim());
          int iterations = Integer.parseInt(((JTextField)iterationFields.get(count - 1)).getText().trim());
          intervals.add(new IntPair(length, iterations));
          if(iterations == 0)
          break I;
        }
        catch(Exception exc)
        {
          log.error((new StringBuilder("Error building LogarithmicInterval list: ")).append(exc).toString());
          intervals.add(new IntPair(0, 0));
        }
      }

    return intervals;
  }
  
  public final boolean isStartTimeEnabled()
  {
    return startTimeCheck.isSelected();
  }
  
  public final String getStartTime()
  {
    return startTimeField.getText();
  }
  
  public final boolean isStopTimeEnabled()
  {
    return stopTimeCheck.isSelected();
  }
  
  public final String getStopTime()
  {
    return stopTimeField.getText();
  }
  
  public final boolean isPortTimerEnabled()
  {
    return portTimerCheck.isSelected();
  }
  
  public final String getPortOnTime()
  {
    return portOnField.getText();
  }
  
  public final String getPortOffTime()
  {
    return portOffField.getText();
  }
  
  public final void focusGained(FocusEvent focusevent)
  {
  }
  
  /**
   * Leaving an iteration field re-applies the row cutoff, so typing 0 into row 3 disables rows
   * 4-6.
   */
  public final void focusLost(FocusEvent focusevent)
  {
    refreshIntervalEnabled();
  }
  
  /**
   * Enables the first n rows, where n is the number of pairs getIntervals returns, and disables
   * the rest. It indexes six rows directly, so the table must hold at least six. Example:
   * iterations 100, 90 and 0 in rows 1-3 give three pairs, so rows 4-6 are disabled.
   */
  private void refreshIntervalEnabled()
  {
    ArrayList intervals = getIntervals();
    for(int i = 0; i < 6; i++)
    if(i < intervals.size())
    {
      ((JTextField)lengthFields.get(i)).setEnabled(true);
      ((JTextField)iterationFields.get(i)).setEnabled(true);
    } else
    {
      ((JTextField)lengthFields.get(i)).setEnabled(false);
      ((JTextField)iterationFields.get(i)).setEnabled(false);
    }
  }

}
