/*
 * Responds to the Save button by queuing the dialog's save on the Swing event thread with
 * invokeLater, so it runs after the click event has been handled.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class SensorSettingsSaveListener implements ActionListener {
   final SensorSettingsDialog2 dialog;

   SensorSettingsSaveListener(SensorSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      SwingUtilities.invokeLater(new SaveRunnable(this));
   }
}
