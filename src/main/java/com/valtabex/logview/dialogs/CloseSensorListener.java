/*
 * Disposes the sensor dialog when its Ok button fires, which releases the modal setVisible call in
 * its constructor.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseSensorListener implements ActionListener {
  private SensorDialog dialog;

  CloseSensorListener(SensorDialog sensorDialog) {
    this.dialog = sensorDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.dispose();
  }
}
