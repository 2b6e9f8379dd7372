package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Called whenever the user presses the Browse button. Opens a
 * directory chooser and copies the selected folder path into the
 * folder field.
 */
final class BrowseButtonListener implements ActionListener {

   /**
    * The panel whose folder field this listener fills.
    */
   private WorkspaceFolderPanel panel;

   /**
    * Constructs a new BrowseButtonListener object.
    *
    * @param initPanel Workspace Folder dialogue to be used with this
    * listener.
    */
   BrowseButtonListener(WorkspaceFolderPanel initPanel) {
      panel = initPanel;
   }

   /**
    * Opens the directory chooser, starting at the current folder or
    * the base path if the current folder doesn't exist.
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      JFileChooser jfc = new JFileChooser();
      // Only directories can be picked.
      jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      File selectedFile = null;
      File currentFile = new File(panel.folderField.getText());
      // If the typed path does not exist, the chooser starts at the controller's base path
      // instead.
      if (!currentFile.exists()) {
         currentFile = new File(panel.wizard.controller.getWorkspacesFolder());
      }
      jfc.setCurrentDirectory(currentFile);
      // Any exception raised while the chooser is open is ignored, and the field keeps its text.
      try {
         int returnValue = jfc.showOpenDialog(panel.wizard);
         if (returnValue == JFileChooser.APPROVE_OPTION) {
            selectedFile = jfc.getSelectedFile();
            // Only an approved choice changes the text; Cancel leaves it as it was.
            panel.wizard.folderPanel.folderField.setText(
                  selectedFile.getAbsolutePath());
         }
      } catch (Exception e) {
         /*
          * Nothing to do.
          */
      }
   }
}
