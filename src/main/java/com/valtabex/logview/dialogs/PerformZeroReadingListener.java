/*
 * Handles the Perform Zero Reading button. After the user confirms, it shows the loading panel and
 * starts a ZeroReadingWorker, which fills the proposed fields. Nothing happens if the user
 * declines.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;

final class PerformZeroReadingListener
implements ActionListener {

   private ZeroReadingDialog dialog;

   PerformZeroReadingListener(ZeroReadingDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      ZeroReadingDialog pan = dialog;
      if (UiUtil.confirm(
                  "This function will reset all sensor information "
                  + "in the Datalogger.\n"
                  + "You will need to upload settings to set the new sensor "
                  + "configuration.\n"
                  + "Would you like to continue?",
                  "Zero reading warning")) {
         // The key is the dialog's class name, the same one used when the constructor registered
         // the glass pane.
         UiUtil.showLoadingPanel(pan.getClass().getName());
         new ZeroReadingWorker(pan).execute();
         AppUtils.sleep(10L); // Give new thread priority.
         Thread.yield();
      }
   }
}
