/*
 * Runs on the Swing event thread after loadHelpSet schedules it: creates the help broker from the
 * controller's help set, stores the main window, binds the help key on its root pane, then reloads
 * the explorer.
 */
package com.valtabex.logview.controler;

import com.valtabex.logview.explorer.MainWindow;

import javax.swing.JRootPane;

final class HelpInitializer implements Runnable
{
	private ApplicationController controller;
	
	HelpInitializer(ApplicationController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void run()
	{
		controller.helpBroker = controller.helpSet.createHelpBroker();

		controller.mainWindow = MainWindow.getInstance();
		JRootPane rootPane = controller.mainWindow.getRootPane();
		
		controller.helpBroker.enableHelpKey(rootPane,"top",controller.helpSet,"javax.help.SecondaryWindow","mainSW");

		controller.mainWindow.reloadExplorer();
	}
}
