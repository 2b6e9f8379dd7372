/*
 * Runs the main window's connect step on a worker thread, then turns the toolbar connect button
 * back on.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;

import javax.swing.SwingWorker;

final class ConnectTask extends SwingWorker {
	private MainWindow mainWindow;

	ConnectTask(MainWindow window) {
		super();
		this.mainWindow = window;
	}

	@Override
	protected final Object doInBackground() {
		this.mainWindow.runConnect();
		return "";
	}

	@Override
	protected final void done() {
		// Runs on the event thread even when runConnect threw.
		this.mainWindow.toolBar.enableButton(MenuCommand.CONNECT);
	}

}
