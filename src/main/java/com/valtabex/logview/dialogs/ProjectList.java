/*
 * Scrollable grid that lists recoverable folders for a RecoveryDialog and is built entirely in the
 * constructor. It scans the directory at the dialog source's base path for names starting with
 * DEL_. It loads each one as a Project, Datalogger or NetworkGroup, depending on the source's node
 * type, and keeps one FileEntry for each successful load. Entries are sorted oldest first and laid
 * out one per row under a header row. getItems exposes them to the dialog and to RecoveryWorker,
 * and getContentHeight feeds the dialog's height.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.util.UiTheme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

final class ProjectList
    extends BasePanel {

    ProjectList(final RecoveryDialog dialog) {
        // Row 0 holds the column headers, so entries start at row 1; the height starts at 10 and
        // grows by 30 for each loaded entry.
        this.nextRow = 1;
        this.items = new ArrayList();
        this.contentHeight = 10;
        this.setBorder(BorderFactory.createEtchedBorder());
        this.setLayout(new GridBagLayout());
        // The path is joined to child names by plain concatenation, so it must end with a file
        // separator for the loads below to reach each child folder.
        final String projectPath = dialog.source.getBasePath();
        final File projectDir;
        if ((projectDir = new File(projectPath)).isDirectory()) {
            FileEntry e = null;
            for (final String s : projectDir.list()) {
                final File v = new File(projectDir, s);
                // deleted items are kept in folders prefixed with "DEL_"
                if (!s.startsWith(".") && s.startsWith("DEL_")) {
                    // The kind of child to load follows the source's level: projects in a
                    // workspace, loggers or networks in a project, and loggers in a network.
                    switch (dialog.source.getNodeType()) {
                    case WORKSPACE: {
                        Project p3;
                        // A null load result means the folder is passed over and adds no row and
                        // no height.
                        if ((p3 = Project.load(projectPath + s)) != null) {
                            e = new FileEntry(v, p3);
                            this.items.add(e);
                            this.contentHeight += 30;
                        }
                        break;
                    }
                    case PROJECT: {
                        final String path = projectPath + s;
                        // Inside a project, a folder name containing NET is loaded as a network
                        // group, and any other name is loaded as a datalogger.
                        if (!s.contains("NET")) {
                            Datalogger n1;
                            if ((n1 = Datalogger.load(path)) != null) {
                                e = new FileEntry(v, n1);
                                this.items.add(e);
                                this.contentHeight += 30;
                            }
                            break;
                        }
                        NetworkGroup n2;
                        if ((n2 = NetworkGroup.loadNetwork(path)) != null) {
                            e = new FileEntry(v, n2);
                            this.items.add(e);
                            this.contentHeight += 30;
                        }
                        break;
                    }
                    case NETWORK: {
                        Datalogger l;
                        if ((l = Datalogger.load(projectPath + s)) != null) {
                            e = new FileEntry(v, l);
                            this.items.add(e);
                            this.contentHeight += 30;
                        }
                        break;
                    }
                    case DATA_LOGGER: {
                        final TreeItem l = dialog.source;
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
        }
        // FileEntry compares by modification time, so the rows appear oldest first.
        Collections.sort(this.items);
        // The height is raised to at least 255. Three entries give 10 + 90 = 100, which is raised
        // to 255, so the preferred height is 245; nine entries give 280 and 270.
        if (this.contentHeight < 255) {
            this.contentHeight = 255;
        }
        this.setPreferredSize(new Dimension(380, this.contentHeight - 10));
        final GridBagConstraints c;
        (c = new GridBagConstraints()).fill = 0;
        c.anchor = 17;
        c.gridx = 0;
        c.gridy = 0;
        c.ipadx = 10;
        c.ipady = 5;
        c.insets = new Insets(1, 1, 1, 1);
        // With entries, row 0 gets underlined bold headers, and the name column's wording depends
        // on the source's level. Without entries, the dialog's recover button is disabled and a
        // notice is shown instead, so recoverButton must exist before this panel is built.
        if (this.items.size() > 0) {
            String pf = null;
            final JLabel selectLabel;
            (selectLabel = new JLabel("<html><u>Select</u>")).setFont(UiTheme.boldFont);
            this.add(selectLabel, c);
            switch (dialog.source.getNodeType()) {
            case WORKSPACE: {
                pf = "<html><u>Project name</u>";
                break;
            }
            case PROJECT:
            case NETWORK: {
                pf = "<html><u>Logger name</u>";
                break;
            }
            case DATA_LOGGER: {
                pf = "<html><u>Sensor name</u>";
                break;
            }
            default: {
                pf = null;
                break;
            }
            }
            c.gridx = 1;
            final JLabel nameLabel;
            (nameLabel = new JLabel(pf)).setFont(UiTheme.boldFont);
            this.add(nameLabel, c);
            c.gridx = 2;
            final JLabel idLabel;
            (idLabel = new JLabel("<html><u>Logger ID</u>")).setFont(UiTheme.boldFont);
            this.add(idLabel, c);
        } else {
            dialog.recoverButton.setEnabled(false);
            this.add(new JLabel(" No LogView files available for recovery were found."), c);
            c.gridx = 1;
        }
        int idx = 1;
        for (final FileEntry entry : (ArrayList<FileEntry>) this.items) {
            new StringBuilder("Project #").append(idx++);
            c.gridx = 0;
            c.gridy = this.nextRow;
            // Only the checkbox column gets a 10-pixel left inset; the insets are reset for the
            // two label columns.
            c.insets = new Insets(1, 10, 1, 1);
            entry.selectBox.setPreferredSize(new Dimension(75, 12));
            this.add(entry.selectBox, c);
            c.gridx = 1;
            c.gridy = this.nextRow;
            c.insets = new Insets(1, 1, 1, 1);
            entry.nameLabel.setPreferredSize(new Dimension(115, 12));
            this.add(entry.nameLabel, c);
            c.gridx = 2;
            entry.typeLabel.setPreferredSize(new Dimension(115, 12));
            this.add(entry.typeLabel, c);
            ++this.nextRow;
        }
        // A trailing empty label with nearly all of the vertical weight takes up the spare height,
        // which keeps the rows packed at the top.
        c.weighty = 0.99;
        c.gridx = 0;
        c.gridy = this.nextRow;
        this.add(new JLabel(""), c);
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }

    final ArrayList getItems() {
        return this.items;
    }

    private int nextRow;
    ArrayList items;
    private int contentHeight;
}
