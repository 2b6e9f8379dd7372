/*
 * Form inside ProjectSettingsDialog that shows a project's ID, name, description and creation
 * date. The constructor reads owner.project. When it is null, a fresh ID comes from
 * Project.generateId and the date stays empty; otherwise the key, date, name and description are
 * filled in. addRow lays each label and field pair into the next row of a titled inner panel,
 * using a shared row counter. The dialog reads the entered values back through the getters when
 * saving.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import com.valtabex.logview.config.Project;
import com.valtabex.logview.chart.layout.UiUtil;

final class ProjectSettingsPanel extends JPanel {

  private ProjectSettingsDialog owner;
  private JTextField idField;
  private JTextField nameField;
  private JTextArea descriptionArea;
  private JLabel dateLabel;

  /**
   * Next free grid row in the inner panel; addRow uses it for both cells and then increments it,
   * so rows appear in call order.
   */
  private int row;

  ProjectSettingsPanel(ProjectSettingsDialog owner) {
    super();
    this.owner = owner;
    // The ID is fixed at construction: generated for a new project, the existing key for an edit.
    this.idField =
        new JTextField(
            owner.project == null ? Project.generateId() : owner.project.getKey());
    this.nameField = new JTextField();
    this.descriptionArea = new JTextArea();
    this.dateLabel = new JLabel(owner.project == null ? "" : owner.project.getDateCreated());

    row = 0;

    this.setBorder(BorderFactory.createEtchedBorder());
    this.setPreferredSize(new Dimension(550, 200));
    this.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.ipadx = 10;
    gbc.ipady = 10;
    gbc.insets = new Insets(0, 0, 4, 0);

    JPanel pnlProject = new JPanel();
    // border
    pnlProject.setLayout(new GridBagLayout());
    pnlProject.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
        "General project information"));
    pnlProject.setPreferredSize(
        new Dimension(360, 200));
    pnlProject.setMinimumSize(
        new Dimension(360, 200));

    this.descriptionArea.setRows(2);
    this.descriptionArea.setWrapStyleWord(true);
    this.descriptionArea.setLineWrap(true);
    // Gives the area the text field's font so the description matches the single-line fields.
    this.descriptionArea.setFont(nameField.getFont());
    JScrollPane jsp = new JScrollPane(descriptionArea);
    jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    jsp.setPreferredSize(new Dimension(200, 35));

    // fix max length
    UiUtil.limitFieldLength(nameField, 20);
    UiUtil.limitAreaLength(descriptionArea, 200);

    // za update prepuni vrijednosti
    if (null != owner.project) {
      // In update mode the fields are pre-filled, with the name taken from getName.
      nameField.setText(owner.project.getName());
      descriptionArea.setText(owner.project.getDescription());
    }

    addRow(gbc, pnlProject, "Project ID: ", idField, 200);
    addRow(gbc, pnlProject, "Project name: ", nameField, 200);
    // Uses the six-argument addRow so the description's scroll pane is 35 pixels high instead of
    // the default 12.
    addRow(gbc, pnlProject, "Description: ", jsp, 200, 35);
    addRow(gbc, pnlProject, "Date created: ", dateLabel, 150);

    // Resets the grid position, which addRow left at its last row, so the inner panel goes at cell
    // (0,0) of this panel.
    gbc.gridx = 0;
    gbc.gridy = 0;

    // disable na idu
    idField.setEditable(false);
    this.add(pnlProject, gbc);

    // focus - at the end, requestFocusInWindow() returns false if the component is not displayable
    // or is not focusable
    nameField.requestFocusInWindow();

    this.setVisible(true);
  }

  private void addRow(GridBagConstraints gbc,
      Container row,
      String rowHeader,
      JComponent field,
      int width) {
    // Single-line rows default to a height of 12.
    addRow(gbc, row, rowHeader, field, width, 12);
  }

  private void addRow(GridBagConstraints gbc,
      Container row,
      String rowHeader,
      JComponent field,
      int width,
      int height) {
    gbc.gridx = 0;
    gbc.gridy = this.row;
    // The header hugs the right of column 0 and the field the left of column 1, both at the top,
    // so labels line up with the top edge of taller fields such as the description.
    gbc.anchor = GridBagConstraints.NORTHEAST;
    row.add(new JLabel(rowHeader), gbc);
    gbc.gridx = 1;
    gbc.gridy = this.row;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // Setting the minimum as well as the preferred size keeps GridBagLayout from shrinking the
    // field below this width when space is tight.
    field.setPreferredSize(new Dimension(width, height));
    field.setMinimumSize(new Dimension(width, height));

    row.add(field, gbc);

    this.row++;
  }

  public String getProjectId() {
    return this.idField.getText();
  }

  public String getProjectName() {
    return this.nameField.getText();
  }

  public String getDescription() {
    return this.descriptionArea.getText();
  }

  /**
   * Makes the ID read-only; the dialog calls this in edit mode.
   */
  public void lockProjectId() {
    this.idField.setEditable(false);
  }
}
