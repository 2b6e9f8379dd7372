/*
 * Carries out one popup-menu command against the node currently selected in the project explorer
 * tree. The run method reads the selection, takes the InfoTreeNode and its TreeItem configuration,
 * and switches on the MenuCommand decoded from the event's action command string. Many branches
 * open a dialog and then call nodeStructureChanged on the tree's DefaultTreeModel so the changed
 * node's children are redrawn. Others hand the node to ProjectExplorer methods or act on the
 * logger held by ConfigurationController. The NEW_LOGGER and NEW_SENSOR branches share
 * configureDevice, which refreshes the node itself when sensor settings are saved.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NodeType;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.dialogs.ExportDialog;
import com.valtabex.logview.dialogs.LoggerSettingsDialog;
import com.valtabex.logview.dialogs.NetworkGroupDialog;
import com.valtabex.logview.dialogs.ProjectSettingsDialog;
import com.valtabex.logview.dialogs.SchedulerConfigDialog;
import com.valtabex.logview.dialogs.SensorSettingsDialog2;
import com.valtabex.logview.dialogs.ViewDataDialog;
import com.valtabex.logview.dialogs.ZeroReadingDialog;
import com.valtabex.logview.util.AppUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/*
 * Performs menu commands on the selected project explorer node.
 */
final class ActionTask implements Runnable {

    /*
     * The action event.
     */
    private ActionEvent event;

    /*
     * The tree.
     */
    private ProjectExplorer tree;

    /*
     * Creates a action task.
     */
    ActionTask(ProjectExplorer tree, ActionEvent event) {
        this.tree = tree;
        this.event = event;
    }

    /*
     * Performs the menu command of the event on the selected node.
     */
    public final void run() {

        // With no selection there is no node to act on, so every command is dropped without any
        // message.
        TreePath path = tree.getSelectionPath();

        if (path == null) {
            return;
        }
		// Get the tree node and tree node configuration
        InfoTreeNode node = (InfoTreeNode)path.getLastPathComponent();
        // The configuration is used only by the PROPERTIES branch, which passes it with the node
        // to UiUtil.dispatchAction.
        TreeItem tni = node.getConfig();
        /*
         * Dispatch on the menu command.
         */
        switch(MenuCommand.fromCode(this.event.getActionCommand())) {
            case VIEW_TERMINAL:
                return;

            case NEW_PROJECT:
                // After the project dialog's show call returns, the selected node's structure is
                // refreshed whether or not anything was saved.
                new ProjectSettingsDialog(
                ApplicationController.getMainWindow(), node).show();
                ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
                return;

            case NEW_LOGGER:
            {
                tree.log.debug("Adding new Datalogger");
                boolean isUpdated = false;
                try {
                    // The dialog gets the node and the Project that
                    // ProjectExplorer.getProjectFromNode finds for it.
                    LoggerSettingsDialog dataLoggerPropertiesDialog =
                        new LoggerSettingsDialog(
                        ApplicationController.getMainWindow(), 
						node, 
						tree.getProjectFromNode(node));

                    dataLoggerPropertiesDialog.setVisible(true);
                    // Only a saved dialog goes on to sensor setup: the new logger is selected in
                    // the tree, and tree.selectedNode is then handed to configureDevice.
                    if (dataLoggerPropertiesDialog.isSaved()) {
                        tree.selectLoggerNode(dataLoggerPropertiesDialog.getDatalogger());
                        isUpdated = configureDevice(tree.selectedNode);
                    }
                } catch (Exception ex) {
                    // Any exception while building or showing the dialogs is logged at debug level
                    // and ends the command without refreshing the tree.
                    tree.log.debug("Error launching"
					+ "DataLoggerPropertiesDialog: " + ex.getMessage());
                    return;
                }
                // configureDevice refreshes the logger node only when its sensor dialog is saved.
                // In every other outcome, including a cancelled logger dialog, the parent node is
                // refreshed here instead.
                if (!isUpdated) {
                    ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
                }
				return;
            }

            case NEW_NETWORK:
                new NetworkGroupDialog(ApplicationController.getMainWindow(), node).setVisible(true);
                ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
                return;
            case NEW_SENSOR:
                // New sensors go through the same device check as new loggers, so nothing opens
                // unless the logger from ConfigurationController has one of the listed models.
                this.configureDevice(node);
                return;
            case DELETE:
                WorkspaceManager wmMngr =
                    WorkspaceManager.getInstance();
                Workspace ws =
                    wmMngr.getActiveWorkspace();
                // The trash path is the workspace base path joined to "Trash" and the separator
                // with no separator added in between. mkdir creates only that last folder.
                String deletedFolder =
                    ws.getBasePath() + "Trash" + tree.fileSeparator;
                File dirDelFile =
                    new File(deletedFolder);
                try {
                    if (!dirDelFile.exists()) { // create trash folder if doesnt exist
                        dirDelFile.mkdir();
                    }
                    // delete selected resource
                    InfoTreeNode parent =
                        (InfoTreeNode)node.getParent();
                    InfoTreeNode selectedNode =
                        node;
                    NodeType selectedResourceType =
                        node.getConfig().getNodeType();
                    // The confirmation text names the node type by its label; choosing Cancel
                    // leaves both files and tree untouched.
                    String s = "You are about to delete the selected "
                        + selectedResourceType.getLabel()
                        + ".\nClick OK to proceed with deletion.";
                    boolean delete =
                        UiUtil.confirm(s, "Delete warning");
                    if (delete) {
                        TreeItem parentNode =
                            parent.getConfig();
                        TreeItem deletedResource =
                            selectedNode.getConfig();
                        File f =
                            new File(parentNode.getBasePath());
                        String[] filesList =
                            f.list();
                        // Looks in the parent's folder for a "DEL_" entry left by an earlier
                        // removal of the same key; for key P7 that name is "DEL_P7". If one is
                        // found, the old entry is deleted recursively, with the user's consent, so
                        // the rename below can reuse the name. Declining, or a failed delete,
                        // aborts the whole removal.
                        for (int i = 0; i < filesList.length; i++) {
                            if (filesList[i].equals("DEL_" +
                                deletedResource.getKey())) {

                                String resourceLabel = selectedResourceType.getLabel();
                                s = "The selected " + resourceLabel
                                    + " has previously been removed but not "
                                    + "deleted.\nClicking OK will delete the "
                                    + "\"old\" " + resourceLabel + " before "
                                    + "removing the \"new\" one,\nwhile clicking"
                                    + " Cancel will terminate the removal process.";

                                if (!UiUtil.confirm(s, "Delete warning")) {
                                    return;
                                }
                                String oldPath =
                                    parentNode.getBasePath();
                                File oldFile =
                                    new File(oldPath, "DEL_" + deletedResource.getKey());
                                if (!AppUtils.deleteRecursively(oldFile)) {
                                    UiUtil.showWarning("Error deleting previously removed " + resourceLabel, "Delete error");
                                    return;
                                }
                                // Only one entry can have that name, so the scan stops after
                                // handling it.
                                break;
                            }
                        }
                        // rename deleted folder
                        File delRes =
                            new File(deletedResource.getBasePath());
                        // The resource folder is not erased but renamed to "DEL_" plus its key
                        // inside the parent's folder. If the folder does not exist, the rename is
                        // skipped and the node is still removed.
                        if (delRes.exists() && !delRes.renameTo(new File(parentNode.getBasePath(), "DEL_" + deletedResource.getKey()))) {
                            UiUtil.showWarning("Error renaming folder of the selected " + selectedResourceType.getLabel(), "Delete error");
                            return;
                        }
						// delete node from project explorer
                        if (parentNode.delete(deletedResource)) {
                            int selectedNodeIndex =
                                parent.getIndex(selectedNode);
                            selectedNode.removeAllChildren();
                            parent.remove(selectedNodeIndex);
                            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(
                                parent);
                        }
                    } else {
                        return;
                    }
                } catch (Exception ex) {
                    // Exceptions anywhere in the deletion, including file access, end in a warning
                    // dialog rather than propagating.
                    UiUtil.showWarning("Error while deleting project explore element: " + ex.getMessage(), "Delete error");
                }
                return;
            case PROPERTIES:
                UiUtil.dispatchAction(tni, node);
				return;
            case CONNECT:
                ApplicationController.getMainWindow().openConnection();
                return;
            case DISCONNECT:
                ApplicationController.getMainWindow().disconnect();
                return;
            case SCHEDULE_COLLECTION:
                new SchedulerConfigDialog(
                    ApplicationController.getMainWindow(),
                    (Datalogger)tree.getSelectedObject())
                .setVisible(true);
                return;
            case SHOW_DATA_FILES:
                // Data files come from the logger held by ConfigurationController, not from the
                // node itself. With no logger configured, an error asks the user to select a
                // datalogger.
                DataLogger currentLogger =
                    ConfigurationController.getConfig();
                if (currentLogger != null) {
                    new ViewDataDialog(ApplicationController.getMainWindow(),
                        "Data view", currentLogger);
                } else {
                    UiUtil.showError(
                        "Select a Datalogger device in project explorer\n"
                        + "in order to view data files.", "Data files");
                }
                return;
            case EXPORT_DATA_FILES:
                // A project selection opens the batch export dialog from the explorer's own
                // dialogs package, named in full to tell it apart from the imported ExportDialog.
                // Any other selection exports the current logger, which needs at least one sensor
                // defined.
                if (tree.getSelectedObject()
                    instanceof Project) {
                    new com.valtabex.logview.explorer.dialogs.ExportDialog(
                        ApplicationController.getMainWindow(), "Data File Batch Export",
                        (Project)tree.getSelectedObject());
                } else {
                    currentLogger =
                        ConfigurationController.getConfig();
                    if (currentLogger != null) {
                        if (currentLogger.getSensorCount() == 0) {
                            UiUtil.showError(
                                "Sensors MUST be defined before data files can be exported!",
                                "Export Data files");
                            return;
                        }
                        new ExportDialog(
                            ApplicationController.getMainWindow(),
                            "Data Export", currentLogger);
                    } else {
                        UiUtil.showError(
                            "Select a Datalogger device in project explorer\n"
                            + "in order to export data files.", "Export Data files");
                    }
                }
                return;
            case EXPORT_PROJECT:
                tree.exportProject(node);
                return;
            case EXPORT_DATALOGGER:
                tree.exportDatalogger(node);
                return;
            case IMPORT_DATALOGGER:
                tree.importDatalogger(node);
                return;
            case IMPORT_LOGGER_CFG:
                tree.importLoggerConfig(node);
                return;
            case IMPORT_PROJECT:
                tree.importProject(node);
                return;
            case OPEN_DATA_IN_EXCEL:
                try {
                    // Starts the spreadsheet program from a fixed install path; a failure to
                    // launch raises IOException, which is shown as an error.
                    Runtime.getRuntime().exec(
                        "C:\\Program Files\\Microsoft Office\\Office12\\excel.exe");
                } catch (IOException ex) {
                    UiUtil.showError("Error opening spreadsheet program: " + ex.getMessage(), "Open data");
                }
                return;
            case MOVE_UP:
                // The boolean picks the direction: true moves the node up and false moves it down.
                tree.moveNode(node, true);
                return;
            case MOVE_DOWN:
                tree.moveNode(node, false);
                return;
            case SORT_BY_DATE_NEW:
                // The second argument is true for the date sorts. The third is true for
                // newest-first and A-Z.
                tree.sortChildren(node, true, true);
                return;
            case SORT_BY_DATE_OLD:
                tree.sortChildren(node, true, false);
                return;
            case SORT_BY_NAME_A_Z:
                tree.sortChildren(node, false, true);
                return;
            case SORT_BY_NAME_Z_A:
                tree.sortChildren(node, false, false);
                return;
            case ZERO_READING:
                currentLogger =
                    ConfigurationController.getConfig();
                // Zeroing needs both a configured logger and a live connection, and each missing
                // condition gets its own message.
                if (currentLogger != null) {
                    if (currentLogger.isConnected()) {
                        new ZeroReadingDialog(
                            ApplicationController.getMainWindow(),
                            currentLogger);
                    } else {
                        UiUtil.showWarning(
                            "Connect Datalogger before performing this function.",
                            "Logger connection required");
                    }
                } else {
                    UiUtil.showError(
                        "Select a Datalogger device in project explorer\n"
                        + "in order to export data files.", "Export Data files");
                }
				
				return;
			default:
				break;
        }
    }

    /**
     * Opens the sensor settings dialog for the node only when the logger held by
     * ConfigurationController is an LC1, LC2, LC3, LC2x4 or LC2x16. Other models, or no configured
     * logger, open nothing and return false. A saved dialog refreshes the node's structure and
     * returns true, which NEW_LOGGER uses to skip its own refresh.
     */
    private boolean configureDevice(InfoTreeNode node) {

        boolean isUpdated = false;
        DataLogger dl =
            ConfigurationController.getConfig();
        if (dl != null) {
            switch (dl.getModel()) {
                case LC1:
                case LC2:
                case LC3:
                case LC2x4:
                case LC2x16:
                    SensorSettingsDialog2 sensorPropertiesDialog =
                        new SensorSettingsDialog2(
                        ApplicationController.getMainWindow(),
                        node, 0);
                    sensorPropertiesDialog.setVisible(true);
                    isUpdated = sensorPropertiesDialog.isSaved();
                    break;

                // Other models have no sensor dialog here, so isUpdated stays false.
                default:
                    ;
            }
            if (isUpdated) {
                ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
            }
        }
        return isUpdated;
    }
}
