package com.valtabex.logview.explorer;

import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.records.LogRecord;

import java.util.ArrayList;

/**
 * Handle updating the main screen with the most recently viewed values
 * when new data are being received from the Datalogger.
 */
final class SelectEntryTask implements Runnable {

	private LoggerMessageHandler listener;
	private ArrayList entries;
	
	SelectEntryTask(LoggerMessageHandler listen, ArrayList data) {
		this.listener = listen;
		this.entries = data;
	}
	
	/**
	 * Runs on the event dispatch thread. Without a selection row 0 is shown. A selected index must
	 * lie within entries, or get throws.
	 */
	@Override
	public final void run() {
		// show the selected entry in the graph panel when graphs are visible
		if (this.listener.window.graphsVisible) {
			int selectRow = 0;
			if (null != ConfigurationController.getSelection())
				selectRow = ConfigurationController.getSelection().getIndex();
			
			this.listener.window.graphPanel.appendRow((LogRecord)this.entries.get(selectRow));
		}
	}
}
