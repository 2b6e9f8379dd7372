package com.valtabex.ui;

import com.valtabex.logview.MenuCommand;

/**
 *  CommandHandler interface which must be implemented by all classes which need
 *  to listen to Menu commands from the MenuBar.
 */
public interface CommandHandler
{

	/**
	 *  Handle a command coming from the menu bar
	 */
	public void handleCommand(MenuCommand command);

}
