package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;

import java.io.File;

/**
 * Opens the given data file in the main window.
 */
final class OpenFileTask
	implements Runnable {

	OpenFileTask(File file) {
		this.file = file;
	}

	@Override
	public final void run() {
		ApplicationController.getMainWindow().openDataFile(this.file);
	}

	private File file;
}
