/*
 * Handles the Save button: it shows a reminder to upload the new settings, then calls
 * saveZeroReadings, which validates and stores the selected rows and closes the dialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valtabex.logview.chart.layout.UiUtil;

final class ZeroReadingSaveListener implements ActionListener {

   private ZeroReadingDialog dialog;

   ZeroReadingSaveListener(ZeroReadingDialog dialog) {
      this.dialog = dialog;
   }


   @Override
   public final void actionPerformed(ActionEvent event) {
      UiUtil.showWarning(
            "New zero readings won't take effect upon save.\n"
            + "Remember to upload new settings to Datalogger",
            "Upload warning");
      dialog.saveZeroReadings();
   }

}
