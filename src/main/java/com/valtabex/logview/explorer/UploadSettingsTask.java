/*
 * Uploads the logger's settings by flushing its buffer on a worker thread and reports the outcome
 * in a dialog once done. uploadSettings turns every exception into a message string, so get
 * normally returns that string. The catch branches in done cover interruption or a failure outside
 * it.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.datalogger.DataLogger;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

final class UploadSettingsTask extends SwingWorker {
	private MainWindow mainWindow;
	private DataLogger logger;

	UploadSettingsTask(MainWindow window, DataLogger logger) {
		super();
		this.mainWindow = window;
		this.logger = logger;
	}

	@Override
	protected final Object doInBackground() {
		return uploadSettings();
	}

	@Override
	protected final void done() {
		// Buttons and the UI are restored before the result dialog is shown.
		this.mainWindow.toolBar.enableButton(MenuCommand.UPLOAD);
		this.mainWindow.toolBar.enableButton(MenuCommand.SET_TIME);
		this.mainWindow.enableUi();
		try {
			String result = (String) get();
			UiUtil.showError(result, "Upload");
		} catch (InterruptedException e) {
			UiUtil.showError("Settings upload interrupted!", "Upload");
		} catch (ExecutionException e) {
			UiUtil.showError("Settings upload failed!", "Upload");
		}
		this.mainWindow.statusBar.setDetail("");
	}

	private String uploadSettings() {
		String msg;
		try {
			this.logger.flushBuffer();
			msg = "Settings upload complete";
		} catch (ConfigParseException e) {
			// A parse error's own message is shown above the cancel line.
			msg = e.getMessage() + "\n\nSettings upload cancelled!";
		} catch (Exception e) {
			msg = "Settings upload cancelled!";
		}
		return msg;
	}

}
