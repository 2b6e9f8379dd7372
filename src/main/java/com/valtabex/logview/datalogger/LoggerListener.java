package com.valtabex.logview.datalogger;

import java.awt.Toolkit;
import java.util.Iterator;

import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.chart.layout.UiUtil;

/**
 * Internal ConnectionListener wrapper for DataLogger instances
 */
final class LoggerListener implements ConnectionListener {
	
	private DataLogger logger;
	
	LoggerListener(DataLogger _logger) {
		logger = _logger;
	}
	
	@Override
	public final void onMessage(String out) {
		//relay all messages to logger's listeners
		for (Iterator it = logger.listeners.values().iterator(); it.hasNext();) {
			ConnectionListener listener = (ConnectionListener) it.next();
			listener.onMessage(out);
		}
	}

	@Override
	public final void onError(String out) {
		//relay messages to logger's listeners
		for (Iterator it = logger.listeners.values().iterator(); it.hasNext();) {
			ConnectionListener listener = (ConnectionListener) it.next();
			listener.onError(out);
		}
		//show error dialog and hangup
		Toolkit.getDefaultToolkit().beep();
		UiUtil.showError("Datalogger connection closed", "Connection");
		//close connection
		logger.disconnect();
	}
	
	@Override
	public final synchronized void onStatus(String out) {
		// Status text is only added to the shared static queue, not relayed to listeners here.
		DataLogger.messageQueue.add(out);
	}
}
