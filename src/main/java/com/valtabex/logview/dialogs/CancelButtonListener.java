/*
 * Cancel button handler: clears the dialog's saved flag before disposing the dialog, so isSaved
 * reports false afterwards.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

	private LoggerSettingsDialog dialog;

	CancelButtonListener(LoggerSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {

		// cancel and close dialog
		this.dialog.saved = false;
		this.dialog.dispose();

	}
}
