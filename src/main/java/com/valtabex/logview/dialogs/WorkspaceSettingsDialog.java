/*
 * Dialog for creating a workspace or editing an existing one. A null workspace means create, where
 * Save builds one from the typed ID and registers it with WorkspaceManager. Otherwise Save updates
 * name and description and saves the existing workspace. In both cases the configuration view is
 * refreshed. The dialog closes only when the add or save succeeds; on failure it stays open.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class WorkspaceSettingsDialog extends BaseDialog {
   /**
    * Null while creating. It is set by save once a new workspace is built.
    */
   com.valtabex.logview.config.Workspace workspace = null;
   private InfoTreeNode panel = null;
   private WorkspacePanel infoPanel = null;

   public WorkspaceSettingsDialog(Frame frame, Workspace workspace) {
      super(frame, "Workspace Settings", 500, 350);
      new JTabbedPane();
      this.panel = null;
      this.workspace = workspace;
      this.panel = null;
      this.workspace = workspace;
      Container contentPane = this.getContentPane();
      contentPane.setLayout(new BorderLayout());

      // WorkspacePanel reads this.workspace in its constructor, so the workspace must be assigned
      // before this line.
      this.infoPanel = new WorkspacePanel(this);
      this.infoPanel.setMinimumSize(new Dimension(300, 150));
      contentPane.add(this.infoPanel, "Center");

      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new CancelWorkspaceListener(this));
      JButton saveButton = new JButton("Save");
      saveButton.addActionListener(new SaveWorkspaceListener(this));
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(saveButton);
      buttonPanel.add(cancelButton);
      // Pressing Enter in the dialog triggers Save.
      this.getRootPane().setDefaultButton(saveButton);
      // An existing workspace keeps its ID, so only that field is locked.
      if(null != this.workspace) {
         this.infoPanel.disableEditing();
      }

      contentPane.add(buttonPanel, "South");
   }

   protected final void save() {
      if(this.workspace == null) {
         this.workspace = new Workspace(this.infoPanel.getIdText());
         this.workspace.setName(this.infoPanel.getNameText());
         this.workspace.setDescription(this.infoPanel.getDescriptionText());

         try {
            // Any exception from the add leaves the dialog open. The new workspace is not added to
            // the tree.
            WorkspaceManager.getInstance().addWorkspace(this.workspace);
         } catch (Exception e) {
            // this.workspace is cleared again, so pressing Save again retries the add.
            this.workspace = null;
            return;
         }

         if(this.panel != null) {
            this.panel.add(new PlainTreeNode(this.workspace));
         }
         com.valtabex.logview.controler.ConfigurationController.refresh();
      } else {
         // Edits are applied to the workspace object before save, so they stay in memory even if
         // save fails.
         this.workspace.setName(this.infoPanel.getNameText());
         this.workspace.setDescription(this.infoPanel.getDescriptionText());

         try {
            this.workspace.save();
            com.valtabex.logview.controler.ConfigurationController.refresh();
         } catch (ConfigParseException e) {
            // The dialog stays open after a parse failure, with the typed values still in place.
            return;
         }
      }

      // Reached only after a successful add or save.
      this.dispose();
   }


}
