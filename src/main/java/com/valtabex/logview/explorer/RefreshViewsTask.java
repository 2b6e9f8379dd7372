/*
 * Starts monitoring through the main window on a worker thread, then enables Read Now and the
 * three view buttons once it ends, whether or not runStartMonitoring threw.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;

import javax.swing.SwingWorker;

final class RefreshViewsTask extends SwingWorker {
	private MainWindow mainWindow;
	
	RefreshViewsTask(MainWindow window) {
		super();
		this.mainWindow = window;
	}

	@Override
	protected final Object doInBackground() {
		this.mainWindow.runStartMonitoring();
		return "";
	}

	@Override
	protected final void done() {
		this.mainWindow.toolBar.enableButton(MenuCommand.READ_NOW);
		this.mainWindow.toolBar.enableButton(MenuCommand.VIEW_DATA);
		this.mainWindow.toolBar.enableButton(MenuCommand.VIEW_DATA_DETAILS);
		this.mainWindow.toolBar.enableButton(MenuCommand.VIEW_GRAPHS);
	}

}
