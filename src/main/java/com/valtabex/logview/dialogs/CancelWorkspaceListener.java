/*
 * Disposes the workspace settings dialog when its Cancel button fires, without calling save, so
 * nothing typed into the fields is applied.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelWorkspaceListener implements ActionListener {
   private WorkspaceSettingsDialog dialog;

   CancelWorkspaceListener(WorkspaceSettingsDialog workspaceSettingsDialog) {
      this.dialog = workspaceSettingsDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.dispose();
   }

}
