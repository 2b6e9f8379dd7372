/*
 * Sends the WF code and reads the stored reply as a LoggingStopStatusResponse, which is true only
 * when the text starts with "Logging will not stop".
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.LoggingStopStatusResponse;

public final class WrapFormatCommand extends Command {
	
	public WrapFormatCommand() {
		super(CommandCode.SET_WRAP_FORMAT.toString());
	}
	
	@Override
	public final String toString() {
		return super.getCommandText();
	}
	
	public final LoggingStopStatusResponse getResponse() {
		return new LoggingStopStatusResponse(super.getResponseText());
	}
}
