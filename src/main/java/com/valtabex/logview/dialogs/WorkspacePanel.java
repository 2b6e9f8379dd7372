/*
 * Holds the editable fields of the workspace settings dialog. It is pre-filled from the dialog's
 * workspace, or left empty when that is null. The constructor lays the fields out as caption and
 * value rows inside a titled inner panel, using addField with a shared rowIndex counter.
 * WorkspaceSettingsDialog reads the typed text through the getters when saving, and calls
 * disableEditing to lock the ID of an existing workspace.
 */
package com.valtabex.logview.dialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class WorkspacePanel extends JPanel {
   private JTextField idField;
   private JTextField nameField;
   private JTextField descriptionField;
   private JLabel dateCreatedLabel;
   /**
    * Grid row the next addField call uses. It starts at 0 and rises by one per field, so the four
    * fields fill rows 0 to 3.
    */
   private int rowIndex;
   private WorkspaceSettingsDialog dialog;

   WorkspacePanel(WorkspaceSettingsDialog workspaceSettingsDialog) {
      this.dialog = workspaceSettingsDialog;
      // A null workspace means a new one is being created, so every field starts empty.
      this.idField = new JTextField(this.dialog.workspace == null?"":this.dialog.workspace.getId());
      this.nameField = new JTextField(this.dialog.workspace == null?"":this.dialog.workspace.getName());
      this.descriptionField = new JTextField(this.dialog.workspace == null?"":this.dialog.workspace.getDescription());
      this.dateCreatedLabel = new JLabel(this.dialog.workspace == null?"":this.dialog.workspace.getDateCreated());
      this.rowIndex = 0;
      this.setBorder(BorderFactory.createEtchedBorder());
      this.setPreferredSize(new Dimension(550, 160));
      this.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = 0;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.ipadx = 10;
      constraints.ipady = 10;
      // Leaves 4 px below each row so the fields do not touch.
      constraints.insets = new Insets(0, 0, 4, 0);
      JPanel infoPanel = new JPanel();
      infoPanel.setLayout(new GridBagLayout());
      infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Workspace information"));
      infoPanel.setPreferredSize(new Dimension(360, 160));
      infoPanel.setMinimumSize(new Dimension(360, 160));
      this.addField(constraints, infoPanel, "Workspace ID: ", this.idField, 200);
      this.addField(constraints, infoPanel, "Workspace name: ", this.nameField, 200);
      this.addField(constraints, infoPanel, "Description: ", this.descriptionField, 200);
      this.addField(constraints, infoPanel, "Date created: ", this.dateCreatedLabel, 150);
      // After the last addField, the constraints hold gridx 1 and gridy 3. They are reset so the
      // inner panel sits at cell 0,0 of this panel; anchor and insets carry over from addField.
      constraints.gridx = 0;
      constraints.gridy = 0;
      this.add(infoPanel, constraints);
      this.setVisible(true);
   }

   /**
    * Puts the caption in column 0, anchored EAST (13), and the component in column 1, anchored
    * WEST (17), on the current row. Captions therefore line up against their fields. It then moves
    * to the next row.
    */
   private void addField(GridBagConstraints gridBagConstraints, Container container, String caption, JComponent component, int width) {
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = this.rowIndex;
      gridBagConstraints.anchor = 13;
      container.add(new JLabel(caption), gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = this.rowIndex;
      gridBagConstraints.anchor = 17;
      // Width comes from the caller; the height is fixed at 12 px.
      component.setPreferredSize(new Dimension(width, 12));
      component.setMinimumSize(new Dimension(width, 12));
      container.add(component, gridBagConstraints);
      ++this.rowIndex;
   }

   /**
    * Each getter returns the field's current text, read when save runs.
    */
   public final String getNameText() {
      return this.nameField.getText();
   }

   public final String getIdText() {
      return this.idField.getText();
   }

   public final String getDescriptionText() {
      return this.descriptionField.getText();
   }

   /**
    * Only the ID field becomes read-only; name and description stay editable.
    */
   public final void disableEditing() {
      this.idField.setEditable(false);
   }
}
