/*
 * Requests an immediate reading by sending a reset to the logger on a worker thread, switching the
 * app state to READING unless monitoring is active. When done, it re-enables Read Now and Start
 * Logging, and enables Monitor only if logging is enabled.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;

import javax.swing.SwingWorker;

final class ReadNowTask extends SwingWorker {
	private MainWindow mainWindow;

	ReadNowTask(MainWindow window) {
		super();
		this.mainWindow = window;
	}

	@Override
	protected final Object doInBackground() {
		DataLogger config = ConfigurationController.getConfig();
		// While monitoring, the state is left as MONITORING.
		if (ApplicationController.getInstance().getState() != LoggingState.MONITORING) {
			MainWindow.setAppState(LoggingState.READING);
		}
		config.sendReset();
		return "";
	}

	@Override
	protected final void done() {
		this.mainWindow.toolBar.enableButton(MenuCommand.READ_NOW);
		// Outside monitoring the logger commands are restored after the read. While monitoring, the UI is
		// just enabled again.
		if (ApplicationController.getInstance().getState() != LoggingState.MONITORING) {
			this.mainWindow.setDataAnchor(false);
		} else {
			this.mainWindow.enableUi();
		}
		if (ConfigurationController.getConfig().isLoggingEnabled()) {
			this.mainWindow.toolBar.enableButton(MenuCommand.MONITOR);
		}
		this.mainWindow.toolBar.enableButton(MenuCommand.START_LOGGING);
	}

}
