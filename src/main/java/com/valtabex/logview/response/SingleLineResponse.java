package com.valtabex.logview.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.util.ArrayList;

public final class SingleLineResponse extends Command
{
	private String line = null; 
	
	public SingleLineResponse() 
	{
		super(CommandCode.GET_DATALOGGER_STATUS.toString());
	}
	
	/**
	 * Single line response constructor
	 * @param lines all lines of the result or response buffer, 
	 * only line 0 is kept. 
	 */
	public SingleLineResponse(ArrayList<String> lines) 
	{
		this();
		int i = 0;
		// Only the first line is kept; an empty list leaves line null.
		for (String line : lines)
		{
			switch (i++)
			{
				case 0: this.line = line; break;
			}		
		}	
	}
		
	/**
	 * Return this response line. 
	 * @return String with response line.
	 */
	public final String getLine()
	{
		return line;
	}
	
	public final String toString()
	{
		return super.getCommandText();
	}
}
