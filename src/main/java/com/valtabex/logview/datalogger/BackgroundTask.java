package com.valtabex.logview.datalogger;

import javax.swing.SwingWorker;

final class BackgroundTask extends SwingWorker {
	
	private DataLogger owner;
	
	BackgroundTask(final DataLogger _owner) {
		super();
		owner = _owner; 
	}
	
	/**
	 * Runs on EDT after the task completes; nothing to do
	 */
	@Override
	protected final void done() {
	}

	/**
	 * Runs task to reset the connection
	 */
	@Override
	protected final Object doInBackground() {
		// Runs resetConnection off the event thread; its return value becomes the task result.
		return owner.resetConnection();
	}
}
