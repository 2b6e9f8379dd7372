/*
 * Puts keyboard focus in the General tab's name field each time the settings dialog window gains
 * focus.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogFocusListener extends WindowAdapter {

	private LoggerSettingsDialog dialog;

	DialogFocusListener(LoggerSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowGainedFocus(WindowEvent we) {
		this.dialog.detailsPanel.focusNameField();
	}
}
