/*
 * Window listener for the sensor dialog. On focus gain it calls the type panel's focusName, and on
 * a user close it unregisters the dialog's global Alt key dispatcher from the focus manager.
 */
package com.valtabex.logview.dialogs;

import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsWindowListener extends WindowAdapter {
   private SensorSettingsDialog2 dialog;

   SettingsWindowListener(SensorSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void windowGainedFocus(WindowEvent event) {
      this.dialog.typePanel.focusName();
   }

   @Override
   public final void windowClosing(WindowEvent event) {
      KeyboardFocusManager focusManager;
      (focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager()).removeKeyEventDispatcher(this.dialog.keyDispatcher);
   }
}
