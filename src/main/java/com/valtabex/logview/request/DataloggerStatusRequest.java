/*
 * Builds the datalogger status command from its command code and, after the parent class has
 * gathered the reply lines, parses them into a DataloggerStatusResponse.
 */
package com.valtabex.logview.request;

import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.MultiLineCommand;
import com.valtabex.logview.request.response.DataloggerStatusResponse;

public final class DataloggerStatusRequest extends MultiLineCommand
{
	public DataloggerStatusRequest()
	{
		super(CommandCode.GET_DATALOGGER_STATUS.toString());
	}
	
	public final String toString()
	{
		return super.getCommandText();
	}

	public final DataloggerStatusResponse createResponse() {
		return new DataloggerStatusResponse(super.getLines());
	}
}
