package com.valtabex.logview.dialogs;

final class SaveRunnable implements Runnable {
   private SensorSettingsSaveListener saveListener;

   SaveRunnable(SensorSettingsSaveListener saveListener) {
      this.saveListener = saveListener;
   }

   @Override
   public final void run() {
      // saved is set once save() returns, whether or not the sensors were written.
      this.saveListener.dialog.save();
      this.saveListener.dialog.saved = true;
   }
}
