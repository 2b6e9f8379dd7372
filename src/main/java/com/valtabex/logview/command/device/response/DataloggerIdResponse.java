/*
 * Extracts the logger ID that follows the 14-character "Datalogger ID:" prefix. A null reply, a
 * different prefix or a prefix with nothing after it gives an empty ID.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class DataloggerIdResponse extends Command {

	private String loggerId;

	public DataloggerIdResponse() {
		super(CommandCode.GET_SET_ID.toString());
	}

	public DataloggerIdResponse(String responseText) {
		this();
		if (responseText == null || !responseText.startsWith("Datalogger ID:") || responseText.length() <= 14) {
			loggerId = "";
		} else {
			// No trim is applied, so a space after the colon stays in the ID that toString
			// returns.
			loggerId = responseText.substring(14, responseText.length());
		}
	}

	@Override
	public final String toString() {
		return loggerId;
	}
}
