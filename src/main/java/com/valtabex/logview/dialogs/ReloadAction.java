package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button event to ViewDataDialog.viewSelectedFile for its dialog.
 */
final class ReloadAction
	implements ActionListener {

	ReloadAction(ViewDataDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		ViewDataDialog.viewSelectedFile(this.dialog);
	}

	private ViewDataDialog dialog;
}
