/*
 * Disconnects from the current logger on a worker thread, then lets the main window finish the
 * disconnect on the event thread. With a loaded configuration it first stops monitoring if active,
 * disables the connect, upload and set-time buttons, and offers to upload settings not yet sent
 * before calling disconnect. Upload and disconnect failures are logged or shown instead of thrown.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.AppUtils;

import javax.swing.SwingWorker;

final class DisconnectTask extends SwingWorker {
	private MainWindow mainWindow;

	DisconnectTask(MainWindow window) {
		super();
		this.mainWindow = window;
	}

	@Override
	protected final Object doInBackground() {
		return disconnect();
	}

	@Override
	protected final void done() {
		this.mainWindow.runDisconnect();
	}

	private String disconnect() {
		DataLogger config = ConfigurationController.getConfig();
		String msg = "";
		// With no configuration nothing is done and an empty message is returned.
		if (config != null) {
			if (MainWindow.getAppState() == LoggingState.MONITORING) {
				this.mainWindow.stopMonitoring();
			}
			this.mainWindow.toolBar.disableButton(MenuCommand.CONNECT);
			this.mainWindow.toolBar.disableButton(MenuCommand.UPLOAD);
			this.mainWindow.toolBar.disableButton(MenuCommand.SET_TIME);
			if (config.getConfig().isSettingsNeedUploading()) {
				int ans = UiUtil.askOption("Changes to datalogger settings have not been uploaded.\n"
						+ "Would you like to upload settings before disconnecting from this datalogger?",
						"Settings not updated", new String[] { "  Yes  ", "  No  " });
				// Index 0 is the Yes option.
				if (ans == 0) {
					String result;
					this.mainWindow.statusBar.setDetail("Uploading settings...");
					// Both failure kinds give the same message; a parse problem is logged at
					// debug, anything else at error.
					try {
						config.flushBuffer();
						result = "Settings upload complete";
					} catch (ConfigParseException e) {
						this.mainWindow.log.debug("Problems uploading settings");
						result = "Settings upload cancelled!";
					} catch (Exception e) {
						this.mainWindow.log.error("Problems uploading settings: " + e);
						result = "Settings upload cancelled!";
					}

					// show result here
					AppUtils.sleep(10L);
					UiUtil.showError(result, "Upload");
				}
				this.mainWindow.statusBar.setDetail("Disconnecting...");
			}
			// A failed disconnect is only logged, so the status detail is still cleared.
			try {
				config.disconnect();
				AppUtils.sleep(10L);
			} catch (Exception e) {
				this.mainWindow.log.error("Logger disconnect failed: " + e);
			}
			this.mainWindow.statusBar.setDetail("");
		}
		return msg;
	}

}
