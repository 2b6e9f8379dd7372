/*
 * Sends the RT code and parses the stored reply into a ReadingsMaximumResponse, which extracts the
 * count that comes before "readings maximum".
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.ReadingsMaximumResponse;

public final class ReadingsTotalCommand extends Command {

	
	public ReadingsTotalCommand(){
		super(CommandCode.GET_READINGS_TOTAL.toString());
	}
	
	
	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final ReadingsMaximumResponse getResponse() {
		return new ReadingsMaximumResponse(super.getResponseText());
	}


}
