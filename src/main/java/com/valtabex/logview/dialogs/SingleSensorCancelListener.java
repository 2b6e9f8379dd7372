/*
 * Closes the sensor settings dialog when Cancel is pressed; edits are lost, because only save
 * copies them to the sensor.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleSensorCancelListener implements ActionListener {
	private SensorSettingsDialog dialog;

	SingleSensorCancelListener(SensorSettingsDialog d) {
		dialog = d;
	}
	
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
