/*
 * Deletes, off the UI thread, the folders of the project rows whose checkbox is selected, then
 * hides the loading panel and disposes the cleanup dialog. done() hides the loading panel once
 * more on the UI thread. The returned empty string carries no result.
 */
package com.valtabex.logview.dialogs;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingWorker;

final class DeleteProjectsWorker extends SwingWorker {
    private DataCleanupDialog dialog;

    DeleteProjectsWorker(DataCleanupDialog dialog) {
      this.dialog = dialog;
    }

    /**
     * Method called automatically by SwingWorker when control returns to the
     * UI thread after doInBackground() completes.
     */
    @Override
    protected final void done() {
      com.valtabex.logview.chart.layout.UiUtil.hideLoadingPanel(DataCleanupDialog.class.getName());
    }

    @Override
    protected final Object doInBackground() {
      final String workPath = dialog.workspace.getBasePath();
        //  Get list of all projects

      final File base = new File(workPath);
      final ArrayList<ProjectEntry> us = dialog.projectList.getProjectRows();
      for (final ProjectEntry u : us) {
        final ProjectEntry p = u;
        if (!p.selectBox.isSelected()) {
          continue;
        }
        System.out.println("Deleting project: " + p.idLabel.getText());
        
        // Each folder is DEL_ plus the row's name, under the workspace base path; e.g. name "Dam1"
        // gives base/DEL_Dam1.
        com.valtabex.logview.util.AppUtils.deleteRecursively(new File(base,
                "DEL_" + p.nameLabel.getText()));


      }
      com.valtabex.logview.chart.layout.UiUtil.hideLoadingPanel(DataCleanupDialog.class.getName());
      dialog.dispose();

      return "";

    }
  }
