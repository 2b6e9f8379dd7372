package com.valtabex.ui;

import com.valtabex.logview.MenuCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes menu events to the bar's handler, which is read anew on each event; a null handler makes
 * the event a no-op.
 */
final class MenuActionListener implements ActionListener
{

	// menu bar whose command handler handles the commands
	private MainMenuBar menuBar;

	// construct with menu bar
	MenuActionListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}

	// actionPerformed
	public final void actionPerformed(ActionEvent evt)
	{
		// have the command handler handle the command
		if (null != menuBar.handler) {

			// translate action command to menu command
			menuBar.handler.handleCommand(MenuCommand.fromCode(evt.getActionCommand()));

		}

	}

}
