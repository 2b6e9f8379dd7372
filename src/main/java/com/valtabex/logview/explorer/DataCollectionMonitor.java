/*
 * Watches a running data collection from a polling thread and tears it down, either when finish is
 * called with a cancel flag or when run sees the pending record's elapsed time pass the logger's
 * array capacity times 1000. Both paths share the running flag and the main window's
 * pendingRecord. Each sets the app state to IDLE, stops and clears the record, closes the progress
 * display and resets the window's connecting and loading state. finish returns at once if running
 * is already false, and run leaves its loop when it sees running false or the record gone.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.AppUtils;

import java.awt.Toolkit;

final class DataCollectionMonitor implements Runnable {
	/**
	 * Package-visible so CollectionFinishTask can reach the window through this monitor.
	 */
	final MainWindow mainWindow;

	/**
	 * volatile so the polling thread sees finish clearing it.
	 */
	private volatile boolean running;

	public DataCollectionMonitor(MainWindow window) {
		this.mainWindow = window;
		this.running = true;
		int prevState = LoggingState.IDLE;
	}

	public final void finish(boolean cancelled) {
		// The check and the clear share one lock, so of two finish calls only the first goes on.
		synchronized (this) {
			if (!this.running) {
				return;
			}
			this.running = false;
		}
		DataLogger config = ConfigurationController.getConfig();

		// A failure here is logged and teardown carries on, so the cancel or complete handling
		// below still runs.
		try {
			MainWindow.setAppState(LoggingState.IDLE);
			if (config.getState().isBusy()) {
				config.startMonitoring();
			}
			if (null != this.mainWindow.pendingRecord) {
				this.mainWindow.pendingRecord.stop();
				this.mainWindow.pendingRecord = null;
			}
			this.mainWindow.statusBar.setDetail("");
		} catch (Exception mne) {
			this.mainWindow.log.error("ERROR closing main progress indicator: ", mne);
		}

		// Cancelled: the data file is finished with true, commands are restored at once and
		// connecting is re-enabled. Completed: state is reset, the file is finished with false and
		// command restore is handed to a worker.
		if (cancelled) {
			this.mainWindow.log.debug("Data collection cancelled.");
			config.finishDataFile(true);
			this.mainWindow.setDataAnchor(false);
			UiUtil.showError("Data collection was cancelled", "Data collection");
			this.mainWindow.setConnecting(true);
		} else {
			config.resetState();
			config.finishDataFile(false);
			new CollectionFinishTask(this).execute();
			Toolkit.getDefaultToolkit().beep();
			UiUtil.showError("<html>Data collection complete!<br><br>"
					+ "<b>NOTE:</b> Use the \"Export->Data files\" feature in the Project<br>"
					+ " Explorer to save the data in a convenient place for further analysis",
					"Data collection");
		}
		ConfigurationController.closeProgress();
		this.mainWindow.setLoading(false);
	}

	@Override
	public final void run() {
		while (this.running) {
			DataLogger config = ConfigurationController.getConfig();
			long dur;
			// The record is read under the same lock finish uses; once finish has cleared it the
			// loop ends.
			synchronized (this) {
				if (!this.running || null == this.mainWindow.pendingRecord) {
					break;
				}
				dur = this.mainWindow.pendingRecord.getElapsed();
			}
			// Capacity is scaled by 1000 before the compare, e.g. capacity 60 ends collection once
			// elapsed exceeds 60000.
			if (dur > config.getArrayCapacity() * 1000) {
				MainWindow.setAppState(LoggingState.IDLE);
				this.running = false;
				this.mainWindow.log.debug("End of data collection detected.");
				if (config.getState().isPending()) {
					config.hasPendingData();
				}
				if (config.getState().isBusy()) {
					config.startMonitoring();
				}
				this.mainWindow.statusBar.setDetail("");
				UiUtil.showError("Data collection ended before completion.\n"
						+ "Restart data collection to download remaining data.\n  ", "Data collection");
				ConfigurationController.closeProgress();
				if (null != this.mainWindow.pendingRecord) {
					this.mainWindow.pendingRecord.stop();
					this.mainWindow.pendingRecord = null;
				}
				if ((config != null) && (config.finishDataFile(false))) {
					config.resetState();
				}
				this.mainWindow.setConnecting(true);
				this.mainWindow.setLoading(false);
				this.mainWindow.setDataAnchor(false);

				return;
			}
			// Polls once a second.
			AppUtils.sleep(1000L);
		}
	}
}
