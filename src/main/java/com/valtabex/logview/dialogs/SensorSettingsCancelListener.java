/*
 * Handles Cancel by clearing the dialog's saved flag, unregistering its global Alt key dispatcher
 * from the focus manager, and disposing the dialog without running save.
 */
package com.valtabex.logview.dialogs;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorSettingsCancelListener implements ActionListener {
   private SensorSettingsDialog2 dialog;

   SensorSettingsCancelListener(SensorSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.saved = false;
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.dialog.keyDispatcher);
      this.dialog.dispose();
   }
}
