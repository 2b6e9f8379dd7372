/*
 * Closes the network group dialog on Cancel without saving anything the form holds.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NetworkCancelListener implements ActionListener
{
	private NetworkGroupDialog dialog;

	NetworkCancelListener (NetworkGroupDialog d) { dialog=d; }

	public final void actionPerformed (ActionEvent e)
	{
		dialog.dispose();
	}
}
