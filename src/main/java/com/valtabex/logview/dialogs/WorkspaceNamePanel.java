/*
 * Prompts for a workspace name through an editable combo box filled with the names of the given
 * workspaces. It also sets the launcher's title, info and prompt labels, with different wording
 * for a new workspace than for switching to an existing one. getWorkspaceName returns whatever
 * text the combo's editor holds, whether picked from the list or typed.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.valtabex.logview.config.Workspace;

final class WorkspaceNamePanel extends JPanel {

   // Combobox for letting the user pick a workspace from a drop-down list.
   private JComboBox nameCombo = null;

   private JLabel nameLabel;

   /**
    * Cache of the last name read, starting empty.
    */
   private String workspaceName = "";

   private WorkspaceLauncher wizard;

   /**
    * JPanel for prompting the user for a workspace name.
    */
   WorkspaceNamePanel(WorkspaceLauncher initWizard, List availableWorkspaces,
      String selected, boolean newWorkspace) {
      super();
      wizard = initWizard;
      List nameJList = new ArrayList();
      GridBagConstraints c = new GridBagConstraints();
      setBorder(BorderFactory.createEtchedBorder());
      setPreferredSize(new Dimension(475, 110));
      setLayout(new GridBagLayout());
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      c.gridy = 0;
      c.ipadx = 10;
      c.ipady = 10;
      c.anchor = GridBagConstraints.EAST;
      nameLabel = new JLabel("Workspace name:");
      add(nameLabel, c);
      c.fill = GridBagConstraints.CENTER;
      c.ipadx = 10;
      // Names keep the order of the given list, and duplicates are kept.
      Iterator i = availableWorkspaces.iterator();
      while (i.hasNext()) {
         Workspace workspace = (Workspace) i.next();
         nameJList.add(workspace.getName());
      }
      nameCombo = new JComboBox(nameJList.toArray());
      c.gridx = 1;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      nameCombo.setPreferredSize(new Dimension(250, 12));
      add(nameCombo, c);
      // The combo is not yet editable here, so a given name that is missing from the list leaves
      // the selection unchanged. With no name given, the first entry is picked if there is one,
      // and an empty list leaves nothing selected.
      if (selected != null) {
         nameCombo.setSelectedItem(selected);
      } else if (nameJList.size() > 0) {
         nameCombo.setSelectedIndex(0);
      }
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      wizard.titleLabel.setText("Select Workspace Name");
      // A new workspace keeps the info label and mentions the folder step that follows. Otherwise
      // the info label is hidden and the label text becomes plural.
      if (newWorkspace) {
         wizard.infoLabel.setText(
         "Enter a unique, descriptive, name for the initial workspace.");
         wizard.promptLabel.setText("After pressing "
         + "\"OK\", you'll be asked to specify a location for your new " +
               "workspace.");
      } else {
         wizard.infoLabel.setVisible(false);
         wizard.promptLabel.setText("Select the workspace to switch "
         + "to from the list of names below (or enter a new name):");
         nameLabel.setText("Workspace names:");
      }
      // Editable so the user can type a name that is not in the list.
      nameCombo.setEditable(true);
      nameLabel.setVisible(true);
      setVisible(true);
   }

   /**
    * Returns workspace name or empty string if the field is blank.
    */
   protected final String getWorkspaceName() {
      // Reads the editor's item rather than the selected item, so typed text is returned. The cast
      // assumes the editor holds a String.
      workspaceName = (String) nameCombo.getEditor().getItem();
      wizard.log.debug("New workspace name: " + workspaceName);
      return workspaceName;
   }

}
