/*
 * Advances the find-datalogger wizard by one step per Next click, updating its texts; the click
 * that reaches step 4 does the actual work. Each click first advances and applies SelectionPanel's
 * step, so the value switched on is the step just entered, and the panel has already saved the
 * previous choice. Step 4 makes sure the chosen project exists, connects through the wizard, and
 * configures the logger. It then inserts the logger's node, with one child per sensor, under the
 * project and leaves the dialog open; step 5 closes it.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.explorer.FlaggedTreeNode;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class NextListener implements ActionListener
{
  private FindDataloggerWizard wizard;

  NextListener(FindDataloggerWizard w) {
    wizard = w;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // advanceStep must run before updateStep so that the panel saves the previous choice before
    // its combo is refilled.
    int s = wizard.selectionPanel.advanceStep();
    wizard.selectionPanel.updateStep();
    switch (s) {
      case 1:
        wizard.titleLabel.setText("Select COM Port");
        wizard.instructionLabel1.setText("Select the COM port that the logger");
        wizard.instructionLabel2.setText("is currently attached to.");
        break;
      case 2:
        // Declining the notice closes the wizard at step 2, before any project is chosen.
        Boolean yn = UiUtil.confirm("Although the gage factor can be read from the DataLogger\n" +
            "there is no easy way to know if a \"Units Conversion\" factor\n" +
            "has been applied to it. If the original calibration sheet is\n" +
            "available then a units conversion factor may be determined by\n" +
            "dividing the gage factor (read from the datalogger) by the gage\n" +
            "factor printed on the calibration sheet.\n\n" +
            "Contact Northfield Instruments for more information.", "Units Conversion");
        if (yn) {
          wizard.titleLabel.setText("Select LogView Project");
          wizard.instructionLabel1.setText("Select the project where the new datalogger will be");
          wizard.instructionLabel2.setText("placed. To create a new project, enter a new name.");
        } else {
          wizard.dispose();
        }
        break;
      case 3:
        JButton temp = ((JButton) e.getSource());
        temp.setText(" Create ");
        wizard.titleLabel.setText("Create New DataLogger");
        wizard.instructionLabel1.setText("Click on [Create] to create a new datalogger using the following parameters:");
        wizard.instructionLabel2.setText("");
        wizard.selectionPanel.setBorderTitle("");
        break;
      case 4:  // start in wait cursor
        wizard.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        JButton temp2 = ((JButton) e.getSource());
        temp2.setText("Connect");
        wizard.titleLabel.setText("Connect To New DataLogger");
        wizard.instructionLabel1.setText("Click on [Connect] to create a connection with the new datalogger");
        wizard.instructionLabel2.setText("or click [Cancel] to exit without connecting.");

        // -------- Establish the New Project Name ---------------------
        String projName = wizard.selectionPanel.getProjectName();
        wizard.selectionPanel.setBorderTitle("");

        // if the project name does not exist create a new one
        if (!wizard.projectNames.contains(projName)) {
          wizard.createProject(projName);
        }

        // create reference to the newly created project
        Project proj = null;
        // Finds the project by exact name in the workspace configuration, whether it already
        // existed or was just created.
        for (Project i : (Collection<Project>) wizard.project.getProjects()) {
          Project p = (Project) i;
          if (projName.equals(p.getName())) {
            proj = p;
            break;
          }
        }

        // ---------------------------------------------
        // Find the central  Project Node
        // ---------------------------------------------

        wizard.selectedNode = wizard.tree.findProjectNode(proj);
        Boolean success = true;
        Datalogger config = wizard.newLoggerConfig();
        success = wizard.connectLogger(config);
        // A null logger follows a failed connection or a declined duplicate, and the wizard simply
        // closes.
        if (wizard.logger == null) {
          // final cleanup
          wizard.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          wizard.dispose();
          break;
        }
        // False with a driver means a known device, so its existing node is selected before
        // closing.
        if (!success) {
          wizard.tree.selectLoggerNode(wizard.logger.getConfig());
          // final cleanup
          wizard.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          wizard.dispose();
          break;
        }
        // Null means the configuration was rejected or had an illegal sensor; the connection is
        // dropped and the wizard closes.
        Datalogger dataLoggerCfg = wizard.configureLogger(proj);
        if (dataLoggerCfg == null) {
          wizard.logger.disconnect();
          wizard.logger = null;
          // final cleanup
          wizard.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          wizard.dispose();
          break;
        }
        // Sensor children are attached before insertNodeInto, so they enter the model as part of
        // one inserted subtree.
        InfoTreeNode node = new PlainTreeNode(dataLoggerCfg);
        try {
          ArrayList<Sensor> sensors = (ArrayList<Sensor>) dataLoggerCfg.getSensors();
          for (Sensor i : sensors) {
            node.add(new FlaggedTreeNode((Sensor) i));
          }

          // Same append-then-fetch pattern as createProject: the node lands at index pos under the
          // project node.
          int pos = wizard.selectedNode.getChildCount();
          ((DefaultTreeModel)wizard.tree.getModel()).insertNodeInto(node, wizard.selectedNode, pos);
          DefaultMutableTreeNode child = (DefaultMutableTreeNode) wizard.selectedNode.getChildAt(pos);

          // after inserting node
          TreePath path = new TreePath(((DefaultTreeModel)wizard.tree.getModel()).getPathToRoot(child));
          wizard.tree.setSelectionPath(path);
          wizard.tree.setSelectedNode(path, node);
          ConfigurationController.addElement(node);
          wizard.tree.resetTree();
          wizard.tree.selectLoggerNode(dataLoggerCfg);
        } catch (RuntimeException e2) {
          // A runtime error while building the tree is shown in a dialog, and the device is still
          // disconnected below.
          String message = e2.getMessage();
          JOptionPane.showMessageDialog(null, "The datalogger could not be added:\n"
              + (message != null ? message : e2.toString()), "Error", JOptionPane.ERROR_MESSAGE);
        }

        // The connection is needed only while configuring; the dialog stays open until the next
        // click reaches step 5.
        wizard.logger.disconnect();

        // final cleanup
        wizard.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case 5:
        wizard.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        wizard.dispose();
        break;
    }

  }

}
