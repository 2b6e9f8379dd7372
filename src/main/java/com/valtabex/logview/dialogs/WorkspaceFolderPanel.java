/*
 * Shows a label, a path text field and a Browse button for choosing a workspace folder inside a
 * WorkspaceLauncher. BrowseButtonListener reads this panel's folderField to pick the chooser's
 * start directory and writes the chosen path into the field of wizard.folderPanel. For that reason
 * the field is package-visible, and it holds the path until getFolderPath reads it.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class WorkspaceFolderPanel extends JPanel {

   /**
    * Parent dialog.
    */
   WorkspaceLauncher wizard;

   private JButton browseButton;
   private JLabel folderLabel;
   JTextField folderField;

   /**
    * Cache of the last value read by getFolderPath. It is not updated when the field itself
    * changes.
    */
   private String folderPath = "";


   /**
    * Panel prompting the user for a workspace folder.
    */
   WorkspaceFolderPanel(WorkspaceLauncher initWizard,
                                boolean newFolder) {
      super();
      wizard = initWizard;
      GridBagConstraints c = new GridBagConstraints();
      setBorder(BorderFactory.createEtchedBorder());
      setPreferredSize(new Dimension(475, 110));
      setLayout(new GridBagLayout());
      /*
       * Set up workspace folder input area.
       * (Label, text field, and button.)
       */
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      c.gridy = 0;
      c.ipadx = 20;
      c.ipady = 10;
      c.anchor = GridBagConstraints.WEST;
      // newFolder only changes the label wording.
      folderLabel = new JLabel(
            newFolder ? "New workspace folder:" : "Workspace folder:");
      add(folderLabel, c);
      c.fill = GridBagConstraints.NONE;
      c.ipadx = 10;
      folderField = new JTextField();
      folderField.setVisible(true);
      // The field is set only here, so this test always passes and each panel gets one button with
      // one listener.
      if (browseButton == null) {
         browseButton = new JButton("Browse");
         browseButton.addActionListener(new BrowseButtonListener(this));
      }
      browseButton.setVisible(true);
      browseButton.setDisplayedMnemonicIndex(2);
      // The label sits on row 0. The field is on row 1, column 0, with the button to its right in
      // column 1.
      c.gridx = 0;
      c.gridy = 1;
      folderField.setPreferredSize(new Dimension(350, 15));
      c.insets.right = 10;
      add(folderField, c);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      c.gridx = 1;
      c.insets.right = 0;
      browseButton.setPreferredSize(new Dimension(60, 17));
      add(browseButton, c);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      folderLabel.setVisible(true);
      setVisible(true);
   }

   /**
    * Returns workspace folder or empty string if the field is blank.
    */
   public final String getFolderPath() {
      // Returns the raw text, without trimming it or checking that the folder exists.
      folderPath = folderField.getText();
      return folderPath;
   }

   /**
    * Configures the folder field to the default location.
    */
   protected final void setDefaultFolder(String name) {
      // For example, a workspaces folder of /data/ws, a separator of / and the name Demo give
      // /data/ws/Demo.
      String defaultFolder =
            wizard.controller.getWorkspacesFolder() + wizard.fileSeparator + name;
      folderField.setText(defaultFolder);
      folderField.setToolTipText(defaultFolder);
      // Also retitles the wizard and hides its info label, so this call switches the launcher to
      // folder-selection wording.
      wizard.promptLabel.setText("Enter a workspace folder or use the "
            + "Browse button to navigate to or create a new folder.");
      wizard.titleLabel.setText("Select Workspace Folder");
      wizard.infoLabel.setVisible(false);
   }

}
