package com.valtabex.logview.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.util.ArrayList;

public final class PortStatusResponse extends Command
{

	private boolean valid = true;
	private boolean powerOn = false;

	public PortStatusResponse() {
		super(CommandCode.GET_PORT_STATUS.toString());
	}

	public PortStatusResponse(ArrayList<String> lines) {
		this();
		if (lines == null || lines.size() == 0)
		{
			valid = false;
			return;
		}
		if (lines.size() == 4) {
			int i = 0;
			for (String line: lines)
			{
				switch (i++) {
				case 0:
					// Any occurrence of ON in the line counts as powered.
					if (line.contains("ON")) powerOn = true;
					break;
				case 1:
					//routing state is not stored
					if (line.contains("Enabled")) { }
					break;
				case 2:
					if (extractValue(line) == null) valid = false;
					break;
				case 3:
					if (extractValue(line) == null) valid = false;
					break;
				}
				log.debug("@@@@@@@@@   Response line: " + line);
			}
		}
		else
		{
			valid = false;
		}
	}

	/**
	 * Returns the text from two characters before the first colon to the end, or null if the colon
	 * is missing, too near the start or the last character; "Clock 10:30" yields "10:30".
	 */
	private static String extractValue(String line)
	{
		int i;
		String val = null;
		if (line.contains(":")) {
			i = line.indexOf(':');
			if (i > 1 && i + 2 <= line.length())
			{
				val = line.substring(i-2);
			}
		}
		return val;
	}
	
	public String toString()
	{
		return super.getCommandText();
	}

	public final boolean isPowerOn() {
		return powerOn;
	}

	public final boolean isValid() {
		return valid;
	}	
}
