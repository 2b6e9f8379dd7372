/*
 * Passes the Delete button's action to CleanupDialog.deleteSelectedFiles, which checks for a
 * selection, asks for confirmation and then starts the background deletion.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CleanupDeleteListener implements ActionListener {
	
	private CleanupDialog dialog = null;
	
	CleanupDeleteListener(final CleanupDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressWarnings("static-access")
    @Override
	public final void actionPerformed(final ActionEvent e) {
		this.dialog.deleteSelectedFiles();
	}
}
