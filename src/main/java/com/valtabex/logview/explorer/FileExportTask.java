/*
 * The window's listener is registered under "MainWindow" before loading. Every table is cleared
 * and given the logger's isLogging value as its Fahrenheit flag. The app state stays EXPORTING
 * until done sets it back to IDLE.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.LogTableModel;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingWorker;

/** Loads a data file into the main window's tables in the background. */
final class FileExportTask extends SwingWorker {
	private MainWindow mainWindow;
	private DataLogger logger;
	private File file;

	FileExportTask(MainWindow window, DataLogger logger, File file) {
		super();
		this.mainWindow = window;
		this.logger = logger;
		this.file = file;
	}

	@Override
	protected final Object doInBackground() {
		this.logger.addListener("MainWindow", this.mainWindow.listener);
		MainWindow.setAppState(LoggingState.EXPORTING);
		for (LogTableModel table : (ArrayList<LogTableModel>) this.mainWindow.dataPanels) {
			table.clear();
			table.setFahrenheit(this.logger.isLogging());
		}
		int records = this.logger.loadDataFile(this.file);
		// When the load yields no records, state returns to IDLE and the UI is enabled here at
		// once.
		if (records == 0) {
			MainWindow.setAppState(LoggingState.IDLE);
			this.mainWindow.enableUi();
		}
		return "";
	}

	@Override
	protected final void done() {
		// A NullPointerException from finish is swallowed so done still resets the state to IDLE.
		try {
			if (null != this.mainWindow.loggerMenu) 
				this.mainWindow.loggerMenu.finish();
		} catch (NullPointerException npe) {
		}
		MainWindow.setAppState(LoggingState.IDLE);
	}

}
