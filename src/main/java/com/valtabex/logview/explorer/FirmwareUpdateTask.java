/*
 * Updates the logger firmware on a worker thread, passing the window's status text, and shows an
 * error if the update reports failure. Afterwards, on the event thread, it disconnects, re-enables
 * the UI, clears the status detail and tells the user how to reconnect when the status message is
 * the success text. It then deletes the folder named by lastMessage, if any.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.AppUtils;

import java.io.File;

import javax.swing.SwingWorker;

final class FirmwareUpdateTask extends SwingWorker {
	private MainWindow mainWindow;
	private DataLogger logger;

	FirmwareUpdateTask(MainWindow window, DataLogger logger) {
		super();
		this.mainWindow = window;
		this.logger = logger;
	}

	@Override
	protected final Object doInBackground() {
		boolean success = this.logger.updateFirmware(this.mainWindow.statusText);
		if (!success) {
			UiUtil.showError("Firmware update failed!", "Firmware update");
		}
		return "";
	}

	@Override
	protected final void done() {
		this.mainWindow.disconnect();
		this.mainWindow.enableUi();
		this.mainWindow.statusBar.setDetail("");
		if (this.logger.getStatusMessage() == "Firmware updated successfully") {
			UiUtil.showError(
					"Datalogger firmware update complete.\nClick on the Open Connect button in the toolbar to re-connect to the datalogger.",
					"Firmware update");
		}
		// An empty lastMessage means no folder to delete; a failed delete is only logged.
		if (this.mainWindow.lastMessage.length() > 0) {
			if (!AppUtils.deleteRecursively(new File(this.mainWindow.lastMessage))) {
				this.mainWindow.log.debug("Problems deleting temporary folder: " + this.mainWindow.lastMessage);
			} 
		}
	}

}
