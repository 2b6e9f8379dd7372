package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;

import java.io.File;

/**
 * Opens the given file as a workspace in the main window.
 */
final class OpenFileTask
	implements Runnable {

	OpenFileTask(File file) {
		this.file = file;
	}

	@Override
	public final void run() {
		ApplicationController.getMainWindow().openWorkspace(this.file);
	}

	private File file;
}
