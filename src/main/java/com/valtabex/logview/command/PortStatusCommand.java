/*
 * Sends the O code as a multi-line command. Each getResponse call hands the lines from getLines to
 * a new PortStatusResponse.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.response.PortStatusResponse;

public final class PortStatusCommand extends MultiLineCommand {

	public PortStatusCommand() {
		super(CommandCode.GET_PORT_STATUS.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final PortStatusResponse getResponse() {
		return new PortStatusResponse(super.getLines());
	}

}
