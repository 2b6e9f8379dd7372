package com.valtabex.logview.explorer;

import javax.swing.SwingWorker;

/**
 * Drops the connection in the background after a collection completes normally.
 */
final class CollectionFinishTask extends SwingWorker {
	private DataCollectionMonitor monitor;

	CollectionFinishTask(DataCollectionMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	protected final Object doInBackground() {
		this.monitor.mainWindow.setConnected(false);
		return "";
	}

	@Override
	protected final void done() {
	}

}
