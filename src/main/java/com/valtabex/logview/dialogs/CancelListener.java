/*
 * Closes the export dialog without exporting or saving history when the Cancel button is pressed.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private ExportDialog dialog;
	
	CancelListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
