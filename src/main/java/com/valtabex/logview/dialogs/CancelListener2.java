package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel closes the dialog without deleting anything.
 */
final class CancelListener2 implements ActionListener
{
	private DataloggerCleanupDialog dialog;

	CancelListener2 (DataloggerCleanupDialog d)
	{
		dialog=d;
	}

	public final void actionPerformed (ActionEvent e)
	{
		dialog.dispose();
	}
}
