/*
 * Closes the data cleanup dialog when its action fires, with no deletion or other work.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that disposes the data cleanup dialog.
 */
final class DisposeListener implements ActionListener
{
	private DataCleanupDialog dialog;

	DisposeListener(DataCleanupDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
  public final void actionPerformed(ActionEvent ev)
	{
		dialog.dispose();
	}
}
