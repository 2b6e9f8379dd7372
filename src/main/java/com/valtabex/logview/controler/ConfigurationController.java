/*
 * Holds application-wide configuration state in static fields: the current data logger, the sensor
 * selected within it and the active progress monitor. It also opens the settings dialog that
 * matches a tree item's node type. Selecting a logger builds a DataLogger through the factory, and
 * the sensor selection is reset when the logger key changes. Progress work is queued on the Swing
 * event thread as CancelProgressTask and CloseProgressTask, which read the progress and
 * currentConfig fields directly, so those two fields are package-visible. Explorer lookups go
 * through ApplicationController's main window, so that window must exist before they are called.
 */
package com.valtabex.logview.controler;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.NodeType;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.datalogger.LoggerSensor;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.dialogs.LoggerSettingsDialog;
import com.valtabex.logview.dialogs.SensorSettingsDialog2;
import com.valtabex.logview.dialogs.NetworkGroupDialog;
import com.valtabex.logview.dialogs.ProjectSettingsDialog;
import com.valtabex.logview.dialogs.SensorSettingsDialog;
import com.valtabex.logview.dialogs.WorkspaceSettingsDialog;
import com.valtabex.logview.util.CountingProgressMonitor;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigurationController {
    static Log log = LogFactory.getLog(ConfigurationController.class);

    /**
     * Set by setProgress and cleared to null by CancelProgressTask after the user cancels;
     * updateProgress and closeProgress do nothing while it is null.
     */
    static CountingProgressMonitor progress;

    /**
     * Reset to null whenever a logger with a different key becomes current.
     */
    private static LoggerSensor selection;

    /**
     * CancelProgressTask calls sendEnter on it twice when the user cancels, and showSettings
     * passes its configuration to the sensor dialog, so it must be set before a sensor's settings
     * are shown.
     */
    static DataLogger currentConfig;

    public static LoggerSensor getSelection() {
        // it returns the current sensor selection of the application
        return selection;

    }

    public static void setSelection(Sensor sensor) {
        // it sets the current selection of the application
        if (sensor == null) {
            selection = null;
            return;
        }
        // A new wrapper is built on each call, so setting the same sensor twice still yields a
        // different LoggerSensor object.
        selection = new LoggerSensor(sensor);
    }

    public static DataLogger getConfig() {
        // it returns the current datalogger of the application
        return currentConfig;
    }

    public static Project getProject() {
        // the project selected in the project explorer, if any
        ProjectExplorer explorer = ApplicationController.getMainWindow().getExplorer();
        // Returns null when the selected explorer node is not a project; getNetwork below follows
        // the same pattern for network nodes.
        if (explorer.isProjectSelected()) {
            return (Project) explorer.getSelectedNode().getConfig();
        }
        return null;
    }

    public static NetworkGroup getNetwork() {
        // the network selected in the project explorer, if any
        ProjectExplorer explorer = ApplicationController.getMainWindow().getExplorer();
        if (explorer.isNetworkSelected()) {
            return (NetworkGroup) explorer.getSelectedNode().getConfig();
        }
        return null;
    }

    /**
     * It sets the current datalogger of the application, clearing the sensor
     * selection
     * 
     * @param config
     *            It is the object datalogger
     */
    public static void setConfig(DataLogger config) {
        // config must not be null; the selection is kept only when the same logger is set again.
        if (currentConfig == null
                || !config.getConfig().getKey().equalsIgnoreCase(currentConfig.getConfig().getKey())) {
            // Keys are compared without case, so a switch from a logger keyed "A1" to one keyed
            // "a1" keeps the selection, while "A1" to "B2" clears it; the very first call, with no
            // current logger, also clears it.
            selection = null;
        }
        currentConfig = config;
    }

    /**
     * It selects one the datalogger
     * 
     * @param logger
     *            It is the object datalogger
     */
    public static void selectDatalogger(Datalogger logger) {
        // A null Datalogger is only logged, and the current logger and selection stay as they
        // were.
        if (logger != null) {
            // setConfig then decides whether the sensor selection survives.
            DataLogger config = DataLoggerFactory.create(logger);
            setConfig(config);
        } else {
            log.error("Invalid Datalogger configuration selected");
        }
    }

    public static CountingProgressMonitor setProgress(
            CountingProgressMonitor counting) {
        // Returns its argument, so a caller can register the monitor and keep it in one
        // expression; passing null turns later progress calls into no-ops.
        progress = counting;
        return counting;
    }

    public static void closeProgress() {
        if (progress != null) {
            // Closing is queued on the Swing event thread, where Swing components are meant to be
            // updated; the field is read again when the task runs, not at this point.
            SwingUtilities.invokeLater(new CloseProgressTask());
        }
    }

    public static void updateProgress() {
        // Each call queues one advance; if the user has cancelled, the task cancels collection in
        // the main window and clears the monitor, so any later calls do nothing.
        if (progress != null) {
            SwingUtilities.invokeLater(new CancelProgressTask());
        }
    }

    public static void addElement(InfoTreeNode node) {
        // Adding a new element to the project
        ProjectExplorer explorer = ApplicationController.getMainWindow().getExplorer();
        // The tree is expanded to the new node first; only sensor nodes are then selected, and
        // nodes of other types are only expanded to.
        explorer.expandToNode(node);
        if (node.getConfig().getNodeType() == NodeType.SENSOR) {
            explorer.selectSensorNode((Sensor) node.getConfig());
        }
    }

    public static void refresh() {
        // It refreshes the project explorer window
        ApplicationController.getMainWindow().getExplorer().refreshSelection();
    }

    public static void showMultiSensorSettings(TreeItem selection,
            InfoTreeNode node) {
        // It shows the settings of multiple sensors of the selected element
        if (selection == null)
            return;
        // Only sensor items open the multi-sensor dialog; every other node type falls through to
        // default and nothing happens.
        switch (selection.getNodeType()) {
        case SENSOR:
            // Without a tree node the user gets an error message instead of a dialog.
            if (node == null) {
                UiUtil.showError(
                        "Select element to configure in project explorer"
                                + "\nwindow before continuing.",
                        "Selection required");
                return;
            }

            Sensor sensor = (Sensor) selection;

            SensorSettingsDialog2 dialog2 = new SensorSettingsDialog2(
                    ApplicationController.getMainWindow(), node, sensor
                            .getIndex());
            ApplicationController.getInstance().enableHelp(
                    dialog2.getRootPane(), "dialog.multiSensorSettings");
            dialog2.setVisible(true);

            break;
        default:
        }
    }

    public static void showSettings(TreeItem selection) {
        // It shows the settings dialog of the selected element
        if (selection == null)
            return;
        ApplicationController controller = ApplicationController.getInstance();
        switch (selection.getNodeType()) {
        case DATA_LOGGER:
            ProjectExplorer explorer = ApplicationController.getMainWindow()
                    .getExplorer();
            // The project is looked up from the parent of the explorer's current selection, not
            // from the item that was passed in.
            InfoTreeNode nodeObj = (InfoTreeNode) explorer.getSelectedNode()
                    .getParent();
            LoggerSettingsDialog dialog = new LoggerSettingsDialog(
                    ApplicationController.getMainWindow(),
                    (Datalogger) selection, nodeObj, explorer
                            .getProjectFromNode(nodeObj));
            controller.enableHelp(dialog.getRootPane(),
                    "dialog.loggerSettings");
            dialog.setVisible(true);
            break;
        case PROJECT:
            ProjectSettingsDialog projectSettingsDialog = new ProjectSettingsDialog(
                    ApplicationController.getMainWindow(),
                    (Project) selection, null);
            controller.enableHelp(projectSettingsDialog.getRootPane(),
                    "dialog.projectSettings");
            projectSettingsDialog.setVisible(true);
            break;
        case NETWORK:
            NetworkGroupDialog networkDialog = new NetworkGroupDialog(
                    ApplicationController.getMainWindow(),
                    (NetworkGroup) selection, null);
            // The network dialog is bound to the same help topic as the project dialog.
            controller.enableHelp(networkDialog.getRootPane(),
                    "dialog.projectSettings");
            networkDialog.setVisible(true);
            break;
        case WORKSPACE:
            WorkspaceSettingsDialog workspaceSettingsDialog = new WorkspaceSettingsDialog(
                    ApplicationController.getMainWindow(),
                    (Workspace) selection);
            // The workspace dialog is opened without a help topic.
            workspaceSettingsDialog.show();
            break;
        case SENSOR:

            // Needs currentConfig to be set, because its configuration is passed to the dialog.
            SensorSettingsDialog dialog1 = new SensorSettingsDialog(
                    ApplicationController.getMainWindow(),
                    (Sensor) selection, currentConfig.getConfig());
            controller.enableHelp(dialog1.getRootPane(),
                    "dialog.singleSensorSettings");
            dialog1.setVisible(true);
            break;
        default:

        }
    }
}
