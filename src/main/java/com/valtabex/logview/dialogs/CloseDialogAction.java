/*
 * Button listener that closes the ViewDataDialog it was built with by disposing it on every action
 * event.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction
	implements ActionListener {

	CloseDialogAction(ViewDataDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		this.dialog.dispose();
	}

	private ViewDataDialog dialog;
}
