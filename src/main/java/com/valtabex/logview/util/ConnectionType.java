package com.valtabex.logview.util;

/**
 * Describes what means of connection is used.
 *
 */
public enum ConnectionType {
	USB, RS232, RADIO, UNSUPPORTED1, UNSUPPORTED2, UNSUPPORTED3, UNSUPPORTED4;

	/**
	 * Only the first character is used, as an ordinal index; for example, "2x" gives RADIO.
	 */
	public static ConnectionType fromCode(String d) {
		int r = Integer.parseInt(d.substring(0,1));
		return ConnectionType.values()[r];
	}
}
