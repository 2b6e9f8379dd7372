package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Previous sensor button in SensorDialog.
 */
final class PreviousSensorListener implements ActionListener {
  private SensorDialog dialog;

  PreviousSensorListener(SensorDialog sensorDialog) {
    this.dialog = sensorDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.showSensor(-1);
  }

}
