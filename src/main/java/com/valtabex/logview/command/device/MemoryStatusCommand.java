/*
 * Sends the MS code as a multi-line command and builds a MemoryStatusResponse from getLines. A
 * null or empty list makes that response report isValid false.
 */
package com.valtabex.logview.command.device;

import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.MultiLineCommand;
import com.valtabex.logview.command.device.response.MemoryStatusResponse;

public final class MemoryStatusCommand extends MultiLineCommand {

	public MemoryStatusCommand() {
		super(CommandCode.GET_MEMORY_STATUS.toString());
	}

	public final MemoryStatusResponse getResponse() {
		return new MemoryStatusResponse(super.getLines());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

}
