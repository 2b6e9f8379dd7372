/*
 * Shows a project's ID, name, creation date, folder and description as read-only rows inside a
 * titled sub-panel, laid out by FormPanel.addRow with one label and one value per row. The
 * no-argument constructor builds the empty layout, and the Project constructor fills it in.
 */
package com.valtabex.logview.explorer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.valtabex.logview.config.Project;

/**
 *  Panel showing Project information
 */
public final class ProjectInfoPanel extends FormPanel {

    /**
     * The id
     */
    private JLabel idLabel;

    /**
     * The name
     */
    private JLabel nameLabel;

    /**
     * The description
     */
    private JTextArea descriptionArea;

    /**
     * THe date created
     */
    private JLabel dateLabel;

    /**
     * The project folder
     */
    private JLabel folderLabel;

    /**
     * Creates a new ProjectInfoPanel object
     */
    public ProjectInfoPanel() {
        idLabel = new JLabel();
        nameLabel = new JLabel();
        descriptionArea = new JTextArea();
        dateLabel = new JLabel();
        folderLabel = new JLabel();

        setBorder(BorderFactory.createEtchedBorder());
        setPreferredSize(new Dimension(300, 260));
        setLayout(new GridBagLayout());

        // One constraints object is reused for every row. addRow rewrites its position and anchor,
        // while fill NONE and the 10-pixel ipadx carry over to all rows.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.ipadx = 10;

        JPanel panel =
            FormPanel.createTitledPanel("Project information", 450, 200);

        // A fixed-size, non-editable, transparent text area with word wrapping lets a long
        // description span several lines while looking like the labels beside it.
        descriptionArea.setPreferredSize(new Dimension(240, 60));
        descriptionArea.setEditable(false);
        descriptionArea.setOpaque(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setFont(nameLabel.getFont());
        // The folder label's width is held at 240, so a long path can be cut short; the tooltip
        // set in the Project constructor carries the full path.
        folderLabel.setPreferredSize(new Dimension(240, 10));
        addRow(c, panel, "Project ID: ", idLabel);
        addRow(c, panel, "Project name: ", nameLabel);
        addRow(c, panel, "Date created: ", dateLabel);
        addRow(c, panel, "Project Folder: ", folderLabel);
        addRow(c, panel, "Project description: ", descriptionArea);
        // addRow left gridy at the last row, so the position is reset before the sub-panel itself
        // is placed in the first cell.
        c.gridx = 0;
        c.gridy = 0;
        add(panel, c);
    }

    /**
     * Creates a new ProjectInfoPanel object
     *
     * @param project The project
     */
    public ProjectInfoPanel(Project project) {
        this();

        idLabel.setText(project.getKey());
        setName(project.getName());

        String s = project.getDescription();

        descriptionArea.setText(s);
        s = project.getDateCreated();
        dateLabel.setText(s);
        s = project.getBasePath();
        folderLabel.setText(s);
        folderLabel.setToolTipText(s);
    }

    /**
     * Sets the name attribute of the ProjectInfoPanel object
     *
     * @param s The new name as a String
     */
    @Override
    public final void setName(String s) {
        // Every setName call on this panel, from any caller, changes the displayed project name
        // and leaves the component's own name property unset.
        nameLabel.setText(s);
    }
}
