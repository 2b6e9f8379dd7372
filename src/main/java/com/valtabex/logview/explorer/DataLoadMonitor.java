/*
 * Watches a data load from a polling thread and ends it either when finish is called or when run
 * sees the main window's pendingChannel elapsed time exceed 3000. stopRunning is the shared gate:
 * whichever path clears running first does the teardown of app state, status detail and
 * pendingChannel, and the other returns. finish also calls disableConnections, while the timeout
 * path closes the data file instead.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.AppUtils;

final class DataLoadMonitor implements Runnable {
	private MainWindow mainWindow;

	/**
	 * volatile so the polling loop sees a clear made by finish on another thread.
	 */
	private volatile boolean running;

	public DataLoadMonitor(MainWindow window) {
		this.mainWindow = window;
		this.running = true;
		int prevState = LoggingState.IDLE;
	}

	public final void finish() {
		if (!stopRunning()) {
			return;
		}

		try {
			MainWindow.setAppState(LoggingState.IDLE);
			ConfigurationController.getConfig();
			this.mainWindow.statusBar.setDetail("");
		} catch (Exception mne) {
			this.mainWindow.log.error("ERROR closing main progress indicator: ", mne);
		}
		if (null != this.mainWindow.pendingChannel) {
			this.mainWindow.pendingChannel.stop();
			this.mainWindow.pendingChannel = null;
		}
		this.mainWindow.enableUi();
		this.mainWindow.disableConnections();
	}

	@Override
	public final void run() {
		while (running) {
			DataLogger config = ConfigurationController.getConfig();
			long dur;
			synchronized (this) {
				// Exits once finish has cleared running or the channel is gone; elapsed is read
				// under the same lock.
				if (!this.running || null == this.mainWindow.pendingChannel) {
					return;
				}
				dur = this.mainWindow.pendingChannel.getElapsed();
			}
			// On timeout stopRunning is checked again, so if finish got there first this path does
			// nothing.
			if (dur > 3000L) {
				if (!stopRunning()) {
					return;
				}
				MainWindow.setAppState(LoggingState.IDLE);
				this.mainWindow.log.debug("End of data load detected.");
				this.mainWindow.statusBar.setDetail("");
				if (null != this.mainWindow.pendingChannel) {
					this.mainWindow.pendingChannel.stop();
					this.mainWindow.pendingChannel = null;
				}
				if (config != null) {
					config.closeDataFile();
				}
				this.mainWindow.enableUi();
				return;
			}
			AppUtils.sleep(1000L);
		}
	}

	/**
	 * Clears running and returns true, or returns false when finish() or run() already did, so
	 * the end of a load is handled once.
	 */
	private synchronized boolean stopRunning() {
		if (!this.running) {
			return false;
		}
		this.running = false;
		return true;
	}
}
