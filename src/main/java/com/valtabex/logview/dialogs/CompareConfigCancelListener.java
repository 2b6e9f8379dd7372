package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An Action Listener for the Compare Datalogger configurations dialog cancel button. It is
 * used to cancel the import operation and make the dialog box invisible.
 *
 */
final class CompareConfigCancelListener implements ActionListener {

	private CompareConfigDialog dialog;

	CompareConfigCancelListener(CompareConfigDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Process a button click.
	 * When this button is clicked, hide the dialog box and set a flag indicating the
	 * the import operation was cancelled.
	 * @param e An action event
	 * <b>Modified</b>: dialog.cancelled
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The flag is set before hiding, so the caller sees it once its blocking setVisible(true)
		// returns.
		this.dialog.cancelled = true;
		this.dialog.setVisible(false);
	}
}
