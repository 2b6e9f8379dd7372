/*
 * Forwards each tool bar button click to the tool bar's ToolBarCommandHandler, turning the action
 * command string back into a MenuCommand and passing the clicked button along.
 */
package com.valtabex.ui;

import com.valtabex.logview.MenuCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

final class ToolBarActionListener implements ActionListener
{

	// tool bar
	private MainToolBar toolBar;

	// construct given tool bar
	ToolBarActionListener(MainToolBar toolBar)
	{
		this.toolBar = toolBar;
	}

	// handle action performed
	public void actionPerformed(ActionEvent evt)
	{
		// handle command
		toolBar.handler.handleButtonCommand(
			MenuCommand.fromCode(evt.getActionCommand()),
			(AbstractButton) evt.getSource());

	}

}
