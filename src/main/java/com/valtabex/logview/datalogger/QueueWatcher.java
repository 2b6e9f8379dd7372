package com.valtabex.logview.datalogger;

import java.util.concurrent.ConcurrentLinkedQueue;

import com.valtabex.logview.util.AppUtils;

/**
 * Processes queued datalogger responses until stopped.
 */
public final class QueueWatcher implements Runnable {

	private volatile boolean stopped;
	private ConcurrentLinkedQueue queue;
	private DataLogger datalogger;
	
	public QueueWatcher(final DataLogger _datalogger, ConcurrentLinkedQueue _queue) {
		datalogger = _datalogger;
		stopped = false;
		queue = _queue;
	}

	/**
	 * Stops and clears the queue
	 */
	public final void stop() {
		// The loop exits at its next check; responses still queued are discarded.
		stopped = true;
		queue.clear();
	}
	
	@Override
	public final void run() {
		// match is reset for each response, so one whose finalizeRequest throws NullPointerException
		// is not notified.
		boolean match = false;

		while (!stopped) {
			try {
				// Stored on the logger, so its own code sees the response currently being
				// processed.
				datalogger.responseText = (String) queue.poll();
				
				//process a response if one is queued, else sleep briefly
				if (datalogger.responseText != null) {
					
					match = false;
					try {
						match = datalogger.finalizeRequest(datalogger.responseText);
					} catch (NullPointerException ex) {
						datalogger.log.error("GOT NPE in finalizeRequest", ex);						
					}
					
					if (match) {
						datalogger.log.debug("notifyListenersOnMessage: " + datalogger.responseText);
						datalogger.notifyListeners(datalogger.responseText);
					}
					Thread.yield();
				} else {
					// An empty queue is polled every 10 ms rather than blocking.
					AppUtils.sleep(10L);
				}
			} catch (Exception ex) {
				//keeps the watcher running if processing fails
				datalogger.log.error("error processing event: " + ex + ex.getStackTrace());
			}
		}
		datalogger.log.debug("queue watcher exit");
	}
	

}
