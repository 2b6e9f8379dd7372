package com.valtabex.logview.net;

/**
 * An interface that allows callbacks from the ClientSocket to end
 * user interfaces.  The end user interface should implement this interface
 */
public interface SocketListener {
	/**
	 * Called on the monitor thread; the two connection callbacks come from the reader thread,
	 * never the caller's.
	 */
	public void onMessage(String message);
	public void onConnectionFailed();	
	public void onConnectionOpened();	
}
