package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * save() validates and disposes on its own, only on success; this listener records that in the flag
 * read by isSaved().
 */
final class SaveButtonListener implements ActionListener {

	private LoggerSettingsDialog dialog;

	SaveButtonListener(LoggerSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		this.dialog.save();
		this.dialog.saved = !this.dialog.isDisplayable();
	}
}
