package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;

import javax.swing.SwingWorker;

/**
 * Stops monitoring and clears the views in the background, then disables the read and view commands because there is
 * nothing left to show.
 */
final class ViewRefreshTask extends SwingWorker {
	private MainWindow mainWindow;
	
	ViewRefreshTask(MainWindow window) {
		super();
		this.mainWindow = window;
	}

	@Override
	protected final Object doInBackground() {
		this.mainWindow.runStopMonitoring();
		this.mainWindow.clearViews();
		return "";
	}

	@Override
	protected final void done() {
		this.mainWindow.toolBar.disableButton(MenuCommand.READ_NOW);
		this.mainWindow.toolBar.disableButton(MenuCommand.VIEW_DATA);
		this.mainWindow.toolBar.disableButton(MenuCommand.VIEW_DATA_DETAILS);
		this.mainWindow.toolBar.disableButton(MenuCommand.VIEW_GRAPHS);
	}

}
