/*
 * Runs the workspace dialog's save when Save is pressed or Enter fires it as the default button;
 * save decides whether the dialog closes.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveWorkspaceListener implements ActionListener {
   private WorkspaceSettingsDialog dialog;

   SaveWorkspaceListener(WorkspaceSettingsDialog workspaceSettingsDialog) {
      this.dialog = workspaceSettingsDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.save();
   }

}
