package com.valtabex.logview.comm;

/**
 * Base of every link to a logger (serial port, serial port with a network address, modem and
 * TCP). DataLogger holds one and reaches the logger only through these members.
 */
public abstract class AbstractConnection {

	/** Opens the link; false when it could not be opened. */
	public abstract boolean open() throws ConnectionException;

	/** Closes the link. */
	public abstract boolean close();

	public abstract boolean isClosed();

	/** Sends one command line to the logger. */
	public abstract void send(String command);

	/** Adds the listener that gets the logger's replies. */
	public abstract void setListener(ConnectionListener listener);

	public abstract int getConnectionType();

	/** Links without a baud rate give 0. */
	public int getBaudRate() {
		return 0;
	}

	/** Added to the loggers' reply timeouts; 0 unless a link gives its own. */
	public int getBufferSize() {
		return 0;
	}

	/** Told whether the logger's network addressing is now on. */
	public void setNetworkEnabled(boolean enabled) {
	}
}
