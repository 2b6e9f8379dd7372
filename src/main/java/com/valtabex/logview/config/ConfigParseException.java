package com.valtabex.logview.config;

/**
 * Thrown when invalid Datalogger configuration information is detected.
 */

public final class ConfigParseException extends Throwable {

	/**
	 * Creates a <tt>ConfigParseException</tt> with a text message describing
	 * the erroneous information.
	 */
	
	public ConfigParseException(String message) {
		// This extends Throwable directly, so a catch of Exception will not trap it.
		super(message);
	}
	
}
