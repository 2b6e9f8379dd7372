package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Next sensor button in SensorDialog.
 */
final class NextSensorListener implements ActionListener {
  private SensorDialog dialog;

  NextSensorListener(SensorDialog sensorDialog) {
    this.dialog = sensorDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.showSensor(1);
  }

}
