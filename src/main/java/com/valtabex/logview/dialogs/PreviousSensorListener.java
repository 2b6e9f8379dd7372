package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Previous sensor button in SensorDialog.
 */
final class PreviousSensorListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent event) {
    // intentionally does nothing
  }

}
