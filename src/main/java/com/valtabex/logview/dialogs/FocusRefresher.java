/*
 * Moves keyboard focus to the sensor name field each time the settings dialog window regains
 * focus.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FocusRefresher extends WindowAdapter {
	private SensorSettingsDialog dialog;
	
	FocusRefresher(SensorSettingsDialog d) {
		dialog = d;
	}
	
	public final void windowGainedFocus(WindowEvent e) {
		dialog.generalPanel.requestNameFocus();
	}
}
