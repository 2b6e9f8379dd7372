/*
 * Sends the D code with a fixed suffix of 1, so toString gives "D1". getResponse wraps the result
 * of getLines in a new SingleLineResponse.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.response.SingleLineResponse;

public final class DisplayArrayNumberCommand extends MultiLineCommand {
	
	public DisplayArrayNumberCommand(){
		super(CommandCode.DISPLAY_DATA_ARRAYS.toString());
	}
	
	@Override
	public final String toString() {
		return super.getCommandText() + 1;
	}

	public final SingleLineResponse getResponse() {
		return new SingleLineResponse(super.getLines());
	}
}
