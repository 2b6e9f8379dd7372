/*
 * Opens a folder chooser, starting in the panel's stored export folder when one is set, and writes
 * the chosen absolute path into the export dialog's folder field.
 */
package com.valtabex.logview.explorer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseActionListener
  implements ActionListener
{
  private ExportOptionsPanel panel;

  BrowseActionListener(final ExportOptionsPanel instance)
  {
    this.panel = instance;
  }

  @Override
  public final void actionPerformed(final ActionEvent event)
  {
    JFileChooser fileChooser = new JFileChooser();
    // Mode 1 is JFileChooser.DIRECTORIES_ONLY, so only folders can be picked.
    fileChooser.setFileSelectionMode(1);
    if ((this.panel.exportFolder != null) && 
      (this.panel.exportFolder.length() > 0)) 
    {
      fileChooser.setCurrentDirectory(new File(this.panel.exportFolder));
    }
    try
    {
      // 0 is JFileChooser.APPROVE_OPTION; cancelling, closing, or any exception while showing the
      // chooser leaves the field unchanged.
      if (fileChooser.showOpenDialog(this.panel.parent) == 0)
      {
        File file = fileChooser.getSelectedFile();
        this.panel.parent.folderPanel.folderField.setText(file.getAbsolutePath());
      }
    }
    catch (Exception ignored) {}
  }
}
