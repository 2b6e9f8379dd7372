package com.valtabex.logview.explorer;

import com.valtabex.logview.config.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to display workspace information
 */
public final class WorkspaceInfoPanel extends FormPanel {

    private JLabel idLabel = new JLabel();
    private JLabel nameLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private JLabel dateCreatedLabel = new JLabel();
    private JLabel workspaceFolderLabel = new JLabel();

    /**
     * Default constructor
     */
    public WorkspaceInfoPanel() {

        this.setPreferredSize(new Dimension(300, 260));
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.ipadx = 10;
        gbc.anchor = GridBagConstraints.EAST;

        // Fixes the folder label width at 240 so a long path does not widen the panel. The tooltip
        // set later shows the full path.
        workspaceFolderLabel.setPreferredSize(new Dimension(240, 10));
        JPanel panel = createTitledPanel("Workspace information", 450, 160);

        // Labels in to the panel
        addRow(gbc, panel, "ID: ", idLabel);
        addRow(gbc, panel, "Name: ", nameLabel);
        addRow(gbc, panel, "Description: ", descriptionLabel);
        addRow(gbc, panel, "Date created: ", dateCreatedLabel);
        addRow(gbc, panel, "Workspace folder: ", workspaceFolderLabel);

        // Put the panel in to the dialog
        this.add(panel, gbc);

    }

    /**
     * Constructor that sets up the workspace data
     *
     * @param ws The workspace instance
     */
    public WorkspaceInfoPanel(Workspace ws) {

        // Must come first so the panel layout and labels exist before they are filled.
        this();
        String id = ws.getId();
        idLabel.setText(id);
        setName(ws.getName());
        String description = ws.getDescription();
        // Description is cut to 40 characters here, twice the limit used on the sensor panel.
        setTruncatedText(descriptionLabel, description, 40);
        String date = ws.getDateCreated();
        dateCreatedLabel.setText(date);
        String folder = ws.getBasePath();
        workspaceFolderLabel.setText(folder);
        // The tooltip carries the full folder path, since the fixed-width label may not show all
        // of it.
        workspaceFolderLabel.setToolTipText(folder);

    }

    /**
     * Sets the name displayed on the panel
     *
     * @param name The name to set
     */
    @Override
    public final void setName(String name) {
        nameLabel.setText(name);
    }

}
