package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without applying any tab values to the sensor.
 */
final class CancelListener4 implements ActionListener {
	private SensorSettingsDialog dialog;

	CancelListener4(SensorSettingsDialog d) {
		dialog = d;
	}
	
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
