/*
 * Callback that the buttons of MainToolBar report their command and button to.
 */
package com.valtabex.ui;

import com.valtabex.logview.MenuCommand;

import javax.swing.AbstractButton;

public interface ToolBarCommandHandler
{

	public void handleButtonCommand(MenuCommand mc, AbstractButton button);

}
