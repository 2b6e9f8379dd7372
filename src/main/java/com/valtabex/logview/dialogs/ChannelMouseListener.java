package com.valtabex.logview.dialogs;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of the channel enabled box. The box's state changes are handled by
 * ChannelEnabledListener, so no mouse event needs its own handling here.
 */
final class ChannelMouseListener extends MouseAdapter {
   private SensorSettingsDialog2 dialog;

   ChannelMouseListener(SensorSettingsDialog2 dialog) {
      this.dialog = dialog;
   }
}
