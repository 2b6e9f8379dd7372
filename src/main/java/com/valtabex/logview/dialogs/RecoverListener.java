/*
 * Button listener that forwards each action event to its RecoveryDialog's recoverSelected, which
 * starts recovery of the checked entries.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecoverListener
	implements ActionListener {
	RecoverListener(RecoveryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		this.dialog.recoverSelected();
	}

	private RecoveryDialog dialog;
}
