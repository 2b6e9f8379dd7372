/*
 * Action listener that disposes the AboutFrame passed to its constructor whenever the event fires,
 * which closes that window.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener
		implements ActionListener {
	DialogCloseListener(AboutFrame dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		this.dialog.dispose();
	}

	private AboutFrame dialog;
}
