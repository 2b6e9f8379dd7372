package com.valtabex.logview.net;

import com.valtabex.logview.util.AppUtils;

/**
 * This is a helper class for ClientSocket and only referenced by that class.  This class monitors the
 * inbound queue for input (data sent from the Server) and notifies the registered
 * SocketListener that data is available
 *  
 */

final class InboundQueueMonitor implements Runnable {
	private ClientSocket socket;
	private volatile boolean stopped;
	private Thread thread;
	
	InboundQueueMonitor(ClientSocket socket) {
		this.socket = socket;
		stopped = false;
		thread = null;
	}
	
	/**
	 * Call only after start(); the thread is created there.
	 */
	public final void stop() {
		ClientSocket.log.debug("SocketMonitor::close");
		stopped = true;
		thread.interrupt();
	}
	
	public final void start() {
		ClientSocket.log.info("ClientSocket::start");
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Checks the queue every 5 ms when it is empty and delivers on this thread, so a slow
	 * onMessage holds back later messages. Listener exceptions are logged and the loop goes on;
	 * only stop() ends it.
	 */
	public final void run() {
		while (!stopped) {
			try {
				//if there is an object in the inbound queue, pull it and notify the listener
				if (null != socket.inboundQueue.peek()) {
					try {
						String message = (String)socket.inboundQueue.poll();
						
						ClientSocket.log.debug("pulling message from queue: " + message);
						
						//send the message to the listener
						socket.listener.onMessage(message);
						
						Thread.yield();
					} catch (Exception ex) {
						ClientSocket.log.error("Exception delivering incoming message to listeners: ");
					}
				} else 
					AppUtils.sleep(5);
			} catch (Exception e) {
				ClientSocket.log.error("SERIAL PORT RECEIVER error in inbound queue monitor", e);
			}
		}								
	}
}
