/*
 * Closes the cleanup dialog when its Cancel button fires by disposing the CleanupDialog passed to
 * the constructor, without deleting anything.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CleanupCancelListener implements ActionListener {
	
	private CleanupDialog dialog = null;
	
	CleanupCancelListener(final CleanupDialog dialog) {
		this.dialog = dialog;
	}
	
	@SuppressWarnings("static-access")
    @Override
	public final void actionPerformed(final ActionEvent e) {
		this.dialog.dispose();
	}
}
