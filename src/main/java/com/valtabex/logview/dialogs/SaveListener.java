/*
 * Connects the Save button to SensorSettingsDialog.save, which applies the edits and closes the
 * dialog when they succeed.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener {
	private SensorSettingsDialog dialog;
	SaveListener(SensorSettingsDialog d) {
		dialog = d;
	}
	
	public final void actionPerformed(ActionEvent e) {
		dialog.save();
	}
}
