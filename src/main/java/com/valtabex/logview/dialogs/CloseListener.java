package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that asks the data cleanup dialog to delete the selected
 * projects.
 */
final class CloseListener implements ActionListener
{
	private DataCleanupDialog dialog;

	CloseListener(DataCleanupDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
  public final void actionPerformed(ActionEvent ev)
	{
		// The button action deletes the projects checked in the dialog.
		dialog.deleteSelectedProjects();
	}
}
