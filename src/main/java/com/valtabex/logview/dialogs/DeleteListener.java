/*
 * Forwards the Delete button click to DataloggerCleanupDialog.deleteSelected, which does all the
 * checks and the confirmation.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteListener implements ActionListener
{
	private DataloggerCleanupDialog dialog;

	DeleteListener (DataloggerCleanupDialog d)
	{
		dialog=d;
	}

	public final void actionPerformed (ActionEvent e)
	{
		dialog.deleteSelected();
	}
}
