/*
 * Button listener that closes its RecoveryDialog by disposing it, so the dialog ends without
 * starting any recovery.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelRecoveryListener
	implements ActionListener {

	CancelRecoveryListener(RecoveryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		this.dialog.dispose();
	}

	private RecoveryDialog dialog;
}
