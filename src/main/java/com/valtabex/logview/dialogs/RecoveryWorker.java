/*
 * Background task that carries out a recovery chosen in a RecoveryDialog. doInBackground branches
 * on the dialog source's node type. For each checked FileEntry it strips the DEL_ prefix to get
 * the id and refuses ids that are already present. It then renames the folder back through
 * restoreFolder, reloads its configuration, and attaches it to the model and, when a node is
 * selected, to the explorer tree. After each branch the explorer model is rebuilt, the loading
 * panel shown by recoverSelected is hidden and the dialog is disposed.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.OrderedNode;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.chart.layout.UiUtil;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingWorker;

final class RecoveryWorker
    extends SwingWorker {
    RecoveryWorker(RecoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected final void done() {
        // SwingWorker runs done after doInBackground finishes, even when it throws, so the loading
        // panel is hidden even if the hide call at the end of doInBackground is never reached.
        UiUtil.hideLoadingPanel(RecoveryDialog.class.getName());
    }

    @Override
    protected final Object doInBackground() {
        switch (this.dialog.source.getNodeType()) {
        case WORKSPACE: {
            final ProjectExplorer pe;
            // New project nodes go under the explorer node that is selected when recovery starts;
            // with no node selected, only the initModel call after the loop touches the tree.
            final InfoTreeNode selected = (pe = ApplicationController.getMainWindow().getExplorer()).getSelectedNode();
            final Workspace currentWorkspace = WorkspaceManager.getInstance().getActiveWorkspace();
            for (final FileEntry entry1 : (ArrayList<FileEntry>) this.dialog.list.getItems()) {
                final FileEntry entry;
                if ((entry = entry1).selectBox.isSelected()) {
                    System.out.println("Recovering project file: " + entry.nameLabel.getText());
                    try {
                        // strip the "DEL_" prefix to get the original folder name
                        final String fn = entry.fileName.substring(4);
                        // An id already present in the workspace is reported and skipped, so a
                        // recovered folder is not added over a live project.
                        if (currentWorkspace.hasProject(fn)) {
                            UiUtil.showWarning("A project with id: " + fn + " already exists in this workspace!",
                                            "Project exist");
                        } else {
                            final File folder = new File(currentWorkspace.getBasePath() + entry.fileName + System.getProperty("file.separator"));
                            // restoreFolder has already warned on failure, so the entry is simply
                            // skipped.
                            if (!restoreFolder(folder, currentWorkspace.getBasePath(), entry.fileName, fn))
                                continue;
                            // The project is loaded from the renamed folder, which is the base
                            // path plus the id plus a separator, not from the old DEL_ path.
                            final Project p2 = Project.load(currentWorkspace.getBasePath() + fn + System.getProperty("file.separator"));
                            currentWorkspace.addProject(p2);
                            final PlainTreeNode n = new PlainTreeNode(p2);
                            if (selected != null) {
                                selected.add(n);
                                pe.reloadTree();
                            }
                        }
                    } catch (ConfigParseException ioe) {
                        // Failures for one entry are printed to standard output and the loop moves
                        // on to the next entry.
                        System.out.println("Error recovering projects: " + ioe);
                    } catch (Exception e) {
                        System.out.println("Error recovering projects: " + e);
                    }
                }
            }
            // This runs once after all entries, whatever their outcome; only this branch also
            // passes the rebuilt root to ConfigurationController.
            pe.initModel();
            ConfigurationController.addElement((InfoTreeNode) pe.getModel().getRoot());
            break;
        }
        case PROJECT: {
            final ProjectExplorer pe;
            final InfoTreeNode selected = (pe = ApplicationController.getMainWindow().getExplorer()).getSelectedNode();
            final Project currentProject = (Project) this.dialog.source;
            // recovered receives the network or datalogger restored for an entry, which is wrapped
            // in a tree node after the inner switch.
            OrderedNode recovered = null;
            for (final FileEntry entry1 : (ArrayList<FileEntry>) this.dialog.list.getItems()) {
                final FileEntry entry;
                if ((entry = entry1).selectBox.isSelected()) {
                    System.out.println("Recovering datalogger file: " + entry.nameLabel.getText());
                    try {
                        // Inside a project, the node type of each entry's loaded item, not its
                        // folder name, decides whether it is restored as a network group or a
                        // datalogger.
                        switch (entry.logger.getNodeType()) {
                        case NETWORK: {
                            final String fn2;
                            final NetworkGroup existing;
                            // A duplicate network id gets a warning, and the entry is skipped
                            // before any rename happens.
                            if ((existing = currentProject.getNetwork(fn2 = entry.fileName.substring(4))) != null) {
                                UiUtil.showWarning("A network with id: " + fn2 + " already exists in this project!",
                                                "Network exist");
                                continue;
                            }
                            final File folder2 = new File(currentProject.getBasePath() + entry.fileName + System.getProperty("file.separator"));
                            if (!restoreFolder(folder2, currentProject.getBasePath(), entry.fileName, fn2))
                                continue;
                            final NetworkGroup network = NetworkGroup.loadNetwork(currentProject.getBasePath() + fn2 + System.getProperty("file.separator"));
                            currentProject.addNetwork(network);
                            recovered = network;
                            break;
                        }
                        case DATA_LOGGER: {
                            final String fn3;
                            // Datalogger ids are checked against the project in the same way,
                            // through hasDataLogger.
                            if (currentProject.hasDataLogger(fn3 = entry.fileName.substring(4))) {
                                UiUtil.showWarning("A datalogger with id: " + fn3 + " already exists in this project!",
                                                "Datalogger exist");
                                continue;
                            }
                            final File folder3 = new File(currentProject.getBasePath() + entry.fileName + System.getProperty("file.separator"));
                            if (!restoreFolder(folder3, currentProject.getBasePath(), entry.fileName, fn3))
                                continue;
                            final Datalogger loadDataLogger = Datalogger.load(currentProject.getBasePath() + fn3 + System.getProperty("file.separator"));
                            currentProject.addDataLogger(loadDataLogger);
                            recovered = loadDataLogger;
                            break;
                        }
                        default:
                            break;
                        }
                        final PlainTreeNode n = new PlainTreeNode(recovered);
                        if (selected != null) {
                            selected.add(n);
                            pe.reloadTree();
                        }
                    } catch (ConfigParseException ex) {
                        // Parse failures are shown to the user for each entry and the loop
                        // continues; at project and network level no other exception is caught.
                        UiUtil.showWarning("Error recovering " + entry.fileName + ": " + ex, "Recovery failed");
                    }
                }
            }
            pe.initModel();
            break;
        }
        case NETWORK: {
            final ProjectExplorer pe;
            final InfoTreeNode selected = (pe = ApplicationController.getMainWindow().getExplorer()).getSelectedNode();
            // At network level every checked entry is restored as a datalogger under the network's
            // base path.
            final NetworkGroup currentNetwork = (NetworkGroup) this.dialog.source;
            for (final FileEntry entry1 : (ArrayList<FileEntry>) this.dialog.list.getItems()) {
                final FileEntry entry;
                if ((entry = entry1).selectBox.isSelected()) {
                    System.out.println("Recovering datalogger file: " + entry.nameLabel.getText());
                    try {
                        final String fn4 = entry.fileName.substring(4);
                        // A non-null result from getDataLoggerById means the id is already taken
                        // in this network.
                        if (null != currentNetwork.getDataLoggerById(fn4)) {
                            UiUtil.showWarning("A datalogger with id: " + fn4 + " already exists in this network!",
                                            "Datalogger exist");
                        } else {
                            final File folder4 = new File(currentNetwork.getBasePath() + entry.fileName + System.getProperty("file.separator"));
                            if (!restoreFolder(folder4, currentNetwork.getBasePath(), entry.fileName, fn4))
                                continue;
                            final Datalogger l = Datalogger.load(currentNetwork.getBasePath() + fn4 + System.getProperty("file.separator"));
                            currentNetwork.addDataLogger(l);
                            final PlainTreeNode n2 = new PlainTreeNode(l);
                            if (null != selected) {
                                selected.add(n2);
                                pe.reloadTree();
                            }
                        }
                    } catch (ConfigParseException ex2) {
                        UiUtil.showWarning("Error recovering " + entry.fileName + ": " + ex2, "Recovery failed");
                    }
                }
            }
            pe.initModel();
            break;
        }
        default:
            break;
        }
        // Every branch, including default, reaches this point, so the dialog closes whenever the
        // switch finishes without throwing.
        UiUtil.hideLoadingPanel(RecoveryDialog.class.getName());
        this.dialog.dispose();
        // The empty-string result is never read, because done() does not call get().
        return "";
    }

    /**
     * Renames a removed folder back to its id under basePath; on failure the user is warned and
     * false is returned.
     */
    private static boolean restoreFolder(File folder, String basePath, String fileName, String id) {
        // File.renameTo reports failure by returning false rather than throwing. With base path
        // base/, fileName DEL_p1 and id p1, the folder base/DEL_p1 becomes base/p1.
        if (folder.renameTo(new File(basePath, id)))
            return true;
        UiUtil.showWarning("Could not rename folder " + fileName + " to " + id + "!", "Recovery failed");
        return false;
    }

    private RecoveryDialog dialog;
}
