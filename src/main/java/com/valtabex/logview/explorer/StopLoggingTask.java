/*
 * Stops logging on a worker thread, with the Start Logging toggle disabled during the call. On
 * success it relabels the toggle, switches monitoring off through the window's monitor handler if
 * active, sets the app state to IDLE and disables Monitor, plus Read Now unless the terminal is
 * visible. On failure it selects the toggle again, so it still shows logging on.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;

import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

final class StopLoggingTask extends SwingWorker {
	private MainWindow mainWindow;

	StopLoggingTask(MainWindow window) {
		super();
		this.mainWindow = window;
	}

	@Override
	protected final Object doInBackground() {
		DataLogger config = ConfigurationController.getConfig();
		JToggleButton btnStartLogging = (JToggleButton) this.mainWindow.toolBar.getButton(MenuCommand.START_LOGGING);
		JToggleButton btnMonitor = (JToggleButton) this.mainWindow.toolBar.getButton(MenuCommand.MONITOR);
		btnStartLogging.setEnabled(false);
		if (config.stopLogging()) {
			this.mainWindow.statusBar.setMessage("Logging stopped");
			btnStartLogging.setText("<html><center>Start<br>Logging</center></html>");
			btnStartLogging.setToolTipText("Start logging");
			if (MainWindow.getAppState() == LoggingState.MONITORING) {
				// The monitor toggle is cleared, then passed with the MONITOR command to the same
				// handler the window uses.
				btnMonitor.setSelected(false);
				this.mainWindow.handleMonitorAction(MenuCommand.MONITOR, btnMonitor);
			}
			MainWindow.setAppState(LoggingState.IDLE);
			this.mainWindow.toolBar.disableButton(MenuCommand.MONITOR);
			if (!this.mainWindow.terminalVisible) {
				this.mainWindow.toolBar.disableButton(MenuCommand.READ_NOW);
			}
		} else {
			btnStartLogging.setSelected(true);
		}
		// Re-enabled on both paths.
		btnStartLogging.setEnabled(true);
		this.mainWindow.statusBar.setDetail("");
		return "";
	}

	@Override
	protected final void done() {
	}

}
