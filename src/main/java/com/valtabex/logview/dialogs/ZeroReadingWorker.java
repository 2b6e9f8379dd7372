/*
 * Reads zero readings from the datalogger off the event thread and writes them into the dialog's
 * proposed fields. doInBackground calls performZeroReadings, which asks the datalogger for
 * readings of every configured sensor and copies them in by channel index. It hides the loading
 * panel that the Perform listener showed, both on success and on failure.
 */
package com.valtabex.logview.dialogs;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingWorker;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.chart.layout.UiUtil;

final class ZeroReadingWorker extends SwingWorker {
   private ZeroReadingDialog dialog;

   ZeroReadingWorker(ZeroReadingDialog dialog) {
      super();
      this.dialog = dialog;
   }

   private String performZeroReadings() {
      ArrayList l = null;
      try {
         l = dialog.datalogger.readArrays(
               dialog.datalogger.getConfig().getSensors());
      } catch (ConfigParseException err) {
         /*
          * Show a message and abort.
          */
         UiUtil.showWarning(
               "The Zero reading function did not successfully complete!\n\n"
               + "Please try again.", 
               "Zero reading failure");
         UiUtil.hideLoadingPanel(ZeroReadingDialog.class.getName());
         // The empty string is returned either way, and done ignores it.
         return "";
      }
      int i = 0;
      // Results alternate between zero reading and initial temperature.
      boolean zeroReading = true;
      // For example, results 1.2, 20.1, 3.4, 19.8 give channel 0 a zero reading of 1.2 and a
      // temperature of 20.1, then channel 1 3.4 and 19.8. i advances only after a temperature, so
      // an odd count leaves the last channel with only a zero reading.
      for (Iterator j = l.iterator(); j.hasNext(); ) {
         String item = (String) j.next();
         if (zeroReading) {
            dialog.channelPanel.setZeroReading(i, item);
         } else {
            dialog.channelPanel.setInitialTemperature(i++, item);
         }
         zeroReading = !zeroReading;
      }
      UiUtil.hideLoadingPanel(ZeroReadingDialog.class.getName());
      return "";
   }

   /**
    * Nothing to do when finished.
    */
   @Override
   protected final void done() {
   }

   /**
    * Performs the zero reading within a background thread.
    */
   @Override
   protected final Object doInBackground() {
      return performZeroReadings();
   }

}
