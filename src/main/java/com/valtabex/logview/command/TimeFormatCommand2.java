/*
 * Sends the TF code and parses the stored reply into a TimeFormatResponse, built anew on every
 * getResponse call.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.TimeFormatResponse;

public final class TimeFormatCommand2 extends Command {

	public TimeFormatCommand2() {
		super(CommandCode.GET_SET_TIME_FORMAT.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final TimeFormatResponse getResponse() {
		return new TimeFormatResponse(super.getResponseText());
	}
}
