package com.valtabex.logview.explorer;

import javax.swing.SwingWorker;

/**
 * Restores the logger commands in the background after a collection completes normally.
 */
final class CollectionFinishTask extends SwingWorker {
	private DataCollectionMonitor monitor;

	CollectionFinishTask(DataCollectionMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	protected final Object doInBackground() {
		this.monitor.mainWindow.setDataAnchor(false);
		return "";
	}

	@Override
	protected final void done() {
	}

}
