/*
 * Records whether a one-line reply reports monitor mode as disabled, either newly or already.
 */
package com.valtabex.logview.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class MonitorModeResponse extends Command
{
	private boolean disabled = false;
	
	public MonitorModeResponse() 
	{
		super(CommandCode.GET_NEXT_READ_TIME.toString());
	}
	
	public MonitorModeResponse(String response) {
		this();
		envokeAction(response);
	}
	
	/**
	 * Exact, case-sensitive match on either message; any other text, including null, leaves
	 * disabled false.
	 */
	private void envokeAction(String response)
	{
		disabled = ("Monitor mode disabled.".equals(response) ||
					"Monitor mode already disabled!".equals(response));
	}
	
	public final boolean isDisabled()
	{
		return disabled;
	}
	
	public final String toString()
	{
		return super.getCommandText();
	}

}
