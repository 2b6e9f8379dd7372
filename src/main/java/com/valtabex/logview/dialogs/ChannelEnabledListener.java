/*
 * Keeps the channel selector and checkbox caption in step with the dialog's enabled checkbox. Each
 * state change marks or unmarks the channel at the dialog's current index and relabels the
 * checkbox to match.
 */
package com.valtabex.logview.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChannelEnabledListener implements ChangeListener {
   private SensorSettingsDialog2 dialog;

   ChannelEnabledListener(SensorSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      if(this.dialog.enabledCheckBox.isSelected()) {
         this.dialog.channelSelector.markSelected(this.dialog.currentIndex);
         this.dialog.enabledCheckBox.setText("Channel enabled");
      } else {
         this.dialog.channelSelector.markUnselected(this.dialog.currentIndex);
         this.dialog.enabledCheckBox.setText("Channel disabled");
      }

   }
}
