package com.valtabex.logview;

/**
 * Connection states shown in the status bar. The values start at 1, because StatusStateMap
 * indexes its table with the value minus 1.
 */
public final class ConnectionState {

	public static final int DISCONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int CONNECTED = 3;

	private ConnectionState() {
	}

	public static int[] values() {
		return new int[] { DISCONNECTED, CONNECTING, CONNECTED };
	}
}
