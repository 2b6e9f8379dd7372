/*
 * Holds the wizard's step counter and a single combo box reused across steps, saving each choice
 * as the user moves on. For step 1 and later, updateStep first stores the combo's selection for
 * the step just left: the logger type at 1, the COM port at 2 and the project name at 3. It then
 * shows the controls for the new step. Step 3 replaces the combo with a read-only summary and step
 * 4 hides it; the wizard reads the saved values through getLoggerType, getProjectName and the
 * comPort field.
 */
package com.valtabex.logview.dialogs;

import gnu.io.CommPortIdentifier;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import com.valtabex.logview.chart.layout.WeightedGridLayout;
import com.valtabex.logview.datalogger.LoggerModel;

final class SelectionPanel extends JPanel
{
  //******************************
  //* Private Variables
  //******************************
  private int step = 0;
  private JPanel optionsPanel = null;
  /**
   * Starts with the LoggerModel names, then holds COM ports and later project names.
   */
  private JComboBox typeCombo = new JComboBox(LoggerModel.getNames());
  private JLabel statusLabel = new JLabel("");

  /**
   * Package-visible so that newLoggerConfig can read the port saved at step 2.
   */
  String comPort = "";
  private String loggerType = "";
  private String projectName = "";
  private FindDataloggerWizard wizard;

  private ArrayList comPorts = null;
  private JLabel projectNameLabel = null;
  private JLabel typeNameLabel = null;
  private JLabel typeValueLabel = null;
  private JLabel comPortNameLabel = null;
  private JLabel comPortValueLabel = null;

  //========================================
  // Class Constructor
  //========================================

  SelectionPanel(FindDataloggerWizard w) {
    super();
    wizard = w;
    setBorder(BorderFactory.createEtchedBorder());
    setPreferredSize(new Dimension(500, 110));

    // drop the last entry from the combo box
    int n = typeCombo.getItemCount()-1;
    typeCombo.removeItemAt(n);

    WeightedGridLayout grid1 = new WeightedGridLayout(1, 1,
        WeightedGridLayout.ALIGN_FILL, WeightedGridLayout.ALIGN_FILL, 15, 15);
    grid1.setInsets(25, 50, 25, 50);
    grid1.setCellAlignment(0, 0, WeightedGridLayout.ALIGN_FILL,
        WeightedGridLayout.ALIGN_FILL);
    setLayout(grid1);

    // build a list of available COM Ports
    Enumeration portList = CommPortIdentifier.getPortIdentifiers();
    CommPortIdentifier portId;
    comPorts = new ArrayList();
    while (portList.hasMoreElements()) {
      portId = (CommPortIdentifier) portList.nextElement();
      if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
        comPorts.add(portId.getName());
      }
    }
    Collections.sort(comPorts);
    optionsPanel = new JPanel();

    WeightedGridLayout grid2 = new WeightedGridLayout(1, 2, 0,
        WeightedGridLayout.ALIGN_CENTER, 15, 15);
    grid2.setInsets(25, 25, 25, 25);
    grid2.setCellAlignment(0, 0, WeightedGridLayout.ALIGN_START,
        WeightedGridLayout.ALIGN_CENTER);

    optionsPanel.setLayout(grid2);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(EtchedBorder.LOWERED), ""));
    optionsPanel.setPreferredSize(new Dimension(330, 110));
    optionsPanel.setMinimumSize(new Dimension(330, 110));
    // Running updateStep with step 0 adds the type label and combo, so the first screen is built
    // before the panel is shown.
    updateStep();
    add(optionsPanel);
    setVisible(true);
  }

  //========================================
  // updateStep - show the controls of the current step
  //========================================

  final public void updateStep() {
    switch (step) {
      case 0:
        statusLabel.setText("Datalogger Types: ");
        optionsPanel.add(statusLabel);
        optionsPanel.add(typeCombo);
        break;
      case 1:
        // Saves the type chosen at step 0 before the combo is cleared.
        loggerType = (String) typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        for (String i : (ArrayList<String>) comPorts) {
          typeCombo.addItem(i);
        }
        statusLabel.setText("COM Ports: ");
        break;
      case 2:
        // With no serial port listed the combo is empty, and getSelectedItem yields null here.
        comPort = (String) typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        for (String i : (ArrayList<String>) wizard.projectNames) {
          typeCombo.addItem(i);
        }
        statusLabel.setText("Projects: ");
        // Made editable so that a name not in the list can be typed; NextListener creates a
        // project for it at step 4.
        typeCombo.setEditable(true);
        break;
      case 3:
        projectName = (String) typeCombo.getSelectedItem();
        typeCombo.setVisible(false);

        WeightedGridLayout grid2 = new WeightedGridLayout(3, 2, 0, WeightedGridLayout.ALIGN_CENTER, 15, 15);
        grid2.setInsets(25, 25, 25, 25);
        grid2.setCellAlignment(0, 0, WeightedGridLayout.ALIGN_START,WeightedGridLayout.ALIGN_CENTER);
        grid2.setCellAlignment(1, 0, WeightedGridLayout.ALIGN_START,WeightedGridLayout.ALIGN_CENTER);
        grid2.setCellAlignment(2, 0, WeightedGridLayout.ALIGN_START,WeightedGridLayout.ALIGN_CENTER);
        // Rebuilds the options panel as a three-row grid that pairs each saved choice with its
        // label; removeAll also drops the hidden combo.
        optionsPanel.removeAll();
        optionsPanel.setForeground(Color.BLUE);
        optionsPanel.setLayout(grid2);
        statusLabel.setForeground(Color.blue);
        statusLabel.setText("Project Name:");
        projectNameLabel = new JLabel(projectName);
        optionsPanel.add(statusLabel);
        optionsPanel.add(projectNameLabel);
        projectNameLabel.setForeground(Color.blue);
        typeNameLabel = new JLabel("Datalogger type:");
        typeValueLabel = new JLabel(loggerType);
        optionsPanel.add(typeNameLabel);
        optionsPanel.add(typeValueLabel);
        typeNameLabel.setForeground(Color.blue);
        typeValueLabel.setForeground(Color.blue);
        comPortNameLabel = new JLabel("COM Port:");
        comPortValueLabel = new JLabel(comPort);
        optionsPanel.add(comPortNameLabel);
        optionsPanel.add(comPortValueLabel);
        comPortNameLabel.setForeground(Color.blue);
        comPortValueLabel.setForeground(Color.blue);
        break;
      case 4:
        // Hides the summary; the labels created at step 3 must already exist, so this step relies
        // on step 3 having run.
        statusLabel.setText("");
        projectNameLabel.setVisible(false);
        this.typeNameLabel.setVisible(false);
        this.typeValueLabel.setVisible(false);
        this.comPortNameLabel.setVisible(false);
        this.comPortValueLabel.setVisible(false);
        break;
      default:
        break;
    }
  }

  public final int advanceStep() {
    step++;
    return step;
  }

  public final String getProjectName() {
    return projectName;
  }

  public final String getLoggerType() {
    return loggerType;
  }

  public final void setBorderTitle(String title) {
    optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(EtchedBorder.LOWERED), title));
  }
}
