package com.valtabex.logview.dialogs;

final class SaveRunnable implements Runnable {
   private SensorSettingsSaveListener saveListener;

   SaveRunnable(SensorSettingsSaveListener saveListener) {
      this.saveListener = saveListener;
   }

   @Override
   public final void run() {
      // save() disposes the dialog only once the sensors were written.
      this.saveListener.dialog.save();
      this.saveListener.dialog.saved = !this.saveListener.dialog.isDisplayable();
   }
}
