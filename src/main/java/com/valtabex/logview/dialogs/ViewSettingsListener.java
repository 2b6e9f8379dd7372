/*
 * Handles the View Settings button on rows without changes. It looks up the clicked key in both
 * projects, builds a heading, and passes both configurations to a CompareConfigDialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import com.valtabex.logview.config.Datalogger;

final class ViewSettingsListener implements ActionListener
{
  private ComparisonPanel panel = null;
  
  ViewSettingsListener(ComparisonPanel paramComparisonPanel)
  {
    this.panel = paramComparisonPanel;
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    String str = (((JButton)paramActionEvent.getSource()).getActionCommand());
    Datalogger importedNode = panel.dialog.importedProject.findNode(str);
    Datalogger existingNode = panel.dialog.existingProject.findNode(str);

    String title = "View Datalogger Settings";
    String message = "";
    String importType = "<html>";
    // The heading says Existing when the existing project returns a node for the key, and Import
    // otherwise.
    if (existingNode != null)
    {
    	importType += "Existing"; 
    }
    else
    {
    	importType += "Import";
    }
    importType += " datalogger configurations are displayed below.";

    CompareConfigDialog localCompareConfigDialog = new CompareConfigDialog(
    		(Frame)panel.dialog.getParent(), title, message, importType);
    localCompareConfigDialog.setConfigurations(existingNode, importedNode);
  }
}
