/*
 * Sends the Save click to NetworkGroupDialog.save, which chooses between create and update and
 * closes the dialog only on success.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NetworkSaveListener implements ActionListener
{
	private NetworkGroupDialog dialog;

	NetworkSaveListener (NetworkGroupDialog d) { dialog=d; }

	public final void actionPerformed (ActionEvent e)
	{
		dialog.save();
	}
}
