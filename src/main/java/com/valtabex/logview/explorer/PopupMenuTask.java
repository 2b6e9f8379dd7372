/*
 * Shows the explorer's popup menu for the row under the mouse, with items switched on or off to
 * suit the clicked node. It first selects that row, so the ActionTask that later runs a menu
 * command works on the same node. It then resets a fixed set of items to defaults and adjusts them
 * by node type, both through ProjectExplorer helpers and by position in popupMenu. Because menu
 * items are addressed by index, these indexes depend on the order in which the menu was built.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/**
 * Shows the project explorer popup menu with the items enabled for the selected node
 */
final class PopupMenuTask implements Runnable {

    private MouseEvent event;
    private ProjectExplorer tree;

    PopupMenuTask(ProjectExplorer tree, MouseEvent event) {
        this.tree = tree;
        this.event = event;
    }

    public final void run() {

        // Only the platform's popup trigger shows the menu; any other mouse event leaves the
        // selection and the menu alone.
        if (event.isPopupTrigger()) {
            // The same coordinates serve the hit test, the selection and the menu position.
            int x = event.getX();
            int y = event.getY();

            /// return if no item at the location
            if (0 > tree.getRowForLocation(x, y)) return;

            // nodes selection
            TreePath path = tree.getPathForLocation(x, y);
            // Selecting the clicked path, instead of keeping the old selection, is what makes
            // later menu commands act on this node.
            tree.setSelectionPath(path);

            // get node
            InfoTreeNode treeNode =
                (InfoTreeNode)tree.getLastSelectedPathComponent();

            // With no node selected the menu still opens, with the item states left from its
            // previous showing.
            if (treeNode != null) {
                // The switch below sets move up/down again for project, network and logger nodes, so
                // this flag only has an effect for the other node types.
                if (treeNode.isFlagged()) {
                    tree.setMoveEnabled(false);
                }
                // The menu is shared between nodes, so these items are reset on every showing
                // before the node type re-enables the ones that apply. Item 9 is the only one in
                // this reset that starts enabled.
                tree.popupMenu.getComponent(7).setEnabled(false);
                tree.popupMenu.getComponent(0).setEnabled(false); // connect
                tree.popupMenu.getComponent(1).setEnabled(false); // disconnect
                tree.popupMenu.getComponent(2).setEnabled(false);
                tree.popupMenu.getComponent(4).setEnabled(false);
                        // Zero button
                tree.popupMenu.getComponent(12).setEnabled(false);
                // Schedule
                tree.popupMenu.getComponent(9).setEnabled(true);
                tree.popupMenu.getComponent(4).setEnabled(false);
                tree.popupMenu.getComponent(5).setEnabled(false);

                // Data export is disabled by default
                tree.popupMenu.getComponent(18).setEnabled(false);

                // Node types not listed in the switch keep the reset states.
                switch (treeNode.getConfig().getNodeType()) {
                    case PROJECT:
                        tree.setExportEnabled(1, 0);
						tree.setImportEnabled(9999, -1);
                        tree.setNewEnabled(1, 3);
                        tree.setMoveEnabled(true);
                        tree.setSortEnabled(true);
                        break;

                    case WORKSPACE:
						tree.popupMenu.getComponent(9).setEnabled(false);
						tree.setImportEnabled(0, 1);
                        tree.setNewEnabled(0, -1);
                        tree.setMoveEnabled(false);
                        tree.setSortEnabled(false);
                        break;

                    case NETWORK:
                        tree.setNewEnabled(1, -1);
                        tree.setImportEnabled(0, 1);
                        tree.setMoveEnabled(true);
                        tree.setSortEnabled(false);
                        break;

                    // For a logger node, exactly one of connect and disconnect is enabled, chosen
                    // by whether the logger held by ConfigurationController is connected.
                    case DATA_LOGGER:
                        tree.popupMenu.getComponent(2).setEnabled(true);
                        tree.setExportEnabled(2, 0);
						tree.setImportEnabled(9999, -1);
                        treeNode.getConfig();

						// Enable the zeroreading dialog menu
						tree.popupMenu.getComponent(12).setEnabled(true);
						// If Datalogger is connected then enable
                        // Disconnect button else enable Connect
                        if (ConfigurationController.getConfig().isConnected()) {
                            tree.popupMenu.getComponent(0).setEnabled(false);
                            tree.popupMenu.getComponent(1).setEnabled(true);
                        } else {
                            tree.popupMenu.getComponent(0).setEnabled(true);
                            tree.popupMenu.getComponent(1).setEnabled(false);
                        }

                        tree.setMoveEnabled(true);
                        tree.setSortEnabled(false);
						// Datalogger Export Menu Item
						tree.popupMenu.getComponent(18).setEnabled(true);
						// Limit the menu when no sensors are defined
                        if (ConfigurationController.getConfig().getSensorCount() == 0) {
                            // With no sensors defined, the new-item entries are narrowed again
                            // through setNewEnabled.
                            tree.setNewEnabled(2, -1);
                        }
                        break;

                    case SENSOR:
                        tree.setImportEnabled(0, 1);
                        tree.setExportEnabled(2, -1);
                        // Item 9 depends on the logger found for the sensor: LC1 and LC2 keep it
                        // enabled, and LC3, LC2x4 and LC2x16 disable it. A missing logger, or any
                        // other model, leaves it enabled.
                        DataLogger dl = ProjectExplorer.getLoggerSettings(treeNode);
						if (null != dl) {
                            switch (dl.getModel()) {
                                case LC2:
                                case LC1:
                                    tree.popupMenu.getComponent(9).setEnabled(true);
                                    break;

                                case LC3:
                                case LC2x4:
                                case LC2x16:
                                    tree.popupMenu.getComponent(9).setEnabled(false);
                                    break;
                            }
						}
                        break;

                    default:
                        ;
                }
            }
			// Display popup menu
            tree.popupMenu.show((JComponent)event.getSource(), x, y);
        }
    }
}
