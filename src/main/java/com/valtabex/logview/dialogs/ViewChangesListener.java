/*
 * Opens a CompareConfigDialog showing the existing and imported configurations of the logger whose
 * row button was clicked; the button's action command holds the logger's key.
 */
package com.valtabex.logview.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import com.valtabex.logview.config.Datalogger;

final class ViewChangesListener implements ActionListener
{
  private ComparisonPanel panel = null;
  
  ViewChangesListener(ComparisonPanel paramComparisonPanel)
  {
    panel = paramComparisonPanel;
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    String key = (((JButton)paramActionEvent.getSource()).getActionCommand());
    Datalogger importedNode = panel.dialog.importedProject.findNode(key);
    Datalogger existingNode = panel.dialog.existingProject.findNode(key);
    // The dialog's parent is the Frame given to ProjectCompareDialog as owner, so the cast holds.
    CompareConfigDialog localCompareConfigDialog = new CompareConfigDialog(
    		  (Frame)panel.dialog.getParent(),
    		  existingNode,
    		  importedNode);
    localCompareConfigDialog.setVisible(true);
  }
}
