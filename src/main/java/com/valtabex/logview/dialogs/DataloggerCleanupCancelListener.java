/*
 * Handles a button action by disposing the cleanup dialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel closes the dialog without deleting anything.
 */
final class DataloggerCleanupCancelListener implements ActionListener
{
	private DataloggerCleanupDialog dialog;

	DataloggerCleanupCancelListener (DataloggerCleanupDialog d)
	{
		dialog=d;
	}

	public final void actionPerformed (ActionEvent e)
	{
		// Disposing releases the window, and nothing else is changed here.
		dialog.dispose();
	}
}
