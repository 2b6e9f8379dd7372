package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.records.LogRecord;

import java.util.ArrayList;

/**
 * Handle updating the main screen with the most recently viewed values
 * and update the application state afterwards.
 */
final class SelectEntryAndRefreshTask implements Runnable {

	private LoggerMessageHandler listener;
	private ArrayList entries;
	
	SelectEntryAndRefreshTask(LoggerMessageHandler listen, ArrayList data) {
		this.listener = listen;
		this.entries = data;
	}
	
	/**
	 * Shows the selected record as SelectEntryTask does, then settles the application state once
	 * the arrays are shown.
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
	
		// change the application state unless connected
		int state = ApplicationController.getInstance().getState();
		// After array collection every state except CONNECTED becomes DISCONNECTED. A CONNECTED
		// state is left unchanged.
		if (state != LoggingState.CONNECTED) {
			MainWindow.setAppState(LoggingState.DISCONNECTED);
		}
	}
}
