/*
 * Records whether a reply begins with "Logging will not stop". A null reply or any other text
 * leaves the flag false. toString renders the flag as "true" or "false".
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class LoggingStopStatusResponse extends Command {
	
	private boolean willNotStop = false;
	
	public LoggingStopStatusResponse() {
		super(CommandCode.GET_SET_TIME_FORMAT.toString());
	}

	public LoggingStopStatusResponse(String responseText) {
		this();
		try {
			if (responseText != null) {
				if (responseText.startsWith("Logging will not stop")) {
					willNotStop = true;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final String toString() {
		return Boolean.toString(willNotStop);
	}
	
	public final boolean isWillNotStop() {
		return willNotStop;
	}
}
