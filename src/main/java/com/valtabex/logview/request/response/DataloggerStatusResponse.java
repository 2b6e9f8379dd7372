/*
 * Parses the multi-line reply of the datalogger status command into flags for logging, log
 * intervals and monitor mode, start and stop times, and an array pointer. The constructor picks a
 * line layout from the line count and hands each line by position to a private parser, which sets
 * the matching field. The getters then only return those fields.
 */
package com.valtabex.logview.request.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.device.response.ArrayPointerResponse;
import com.valtabex.logview.datalogger.LoggerModel;

import java.util.ArrayList;

public final class DataloggerStatusResponse extends Command
{
	private boolean monitorMode = false;
	private boolean logging = false;
	private boolean logIntervals = false;
	private LoggerModel state = LoggerModel.INVALID;
	private int arrayPointer = 0;
	private String startTime = "";
	private String stopTime = "";
	
	public DataloggerStatusResponse() 
	{
		super(CommandCode.GET_DATALOGGER_STATUS.toString());
	}

	/**
	 * Each loop pass handles lines.get(i) and advances i inside its case, so a case that did not
	 * increment i would leave every later pass on the same index.
	 */
	public DataloggerStatusResponse(ArrayList<String> lines) 
	{
		this();
		int i = 0;
		ArrayPointerResponse arrayPointersResponse;
		switch (lines.size())
		{
			// Six lines: 0 array pointers, 1 abort prompt, 2 pointer value, 3 logging, 4 log
			// intervals, 5 monitor mode.
			case 6:
				for (String line : lines)
				{
					switch (i)
					{
						case 0:
							arrayPointersResponse = new ArrayPointerResponse(lines.get(i++));
							break;
						case 2:
							parseArrayPointerLine(lines.get(i++));
							break;
						case 4:
							parseLogIntervalsLine(lines.get(i++));
							break;
						case 5:
							parseMonitorModeLine(lines.get(i++));
							break;
						case 3: 
							parseLoggingLine(lines.get(i++));
							break;
						case 1: 
							//skip the following line: "Send <ESC> now to abort."
							i++;
							break;
					}
				}	
				break;
			case 7:
				//some devices put a line with "GT:" at index 2 and shift the rest of them
				if (lines.get(2).contains("GT:"))
				{
					for (String line : lines)
					{
						switch (i)
						{
							case 0:
								arrayPointersResponse = new ArrayPointerResponse(lines.get(i++));
								break;
							case 3:
								parseArrayPointerLine(lines.get(i++));
								break;
							case 4:
								parseLoggingLine(lines.get(i++));
								break;
							case 5:
								parseLogIntervalsLine(lines.get(i++));
								break;
							case 6:
								parseMonitorModeLine(lines.get(i++));
								break;
							case 1: 
							case 2:
								i++;
						}		
					}
				}
				else
				{
					for (String line : lines)
					{
						switch (i)
						{
							case 0:
								arrayPointersResponse = new ArrayPointerResponse(lines.get(i++));
								break;
							case 2:
								parseArrayPointerLine(lines.get(i++));
								break;
							case 4:
								parseLoggingLine(lines.get(i++));
								break;
							case 5:
								parseLogIntervalsLine(lines.get(i++));
								break;
							case 6:
								parseMonitorModeLine(lines.get(i++));
								break;
							case 3: 
								parseLoggingLine(lines.get(i++));
								break;
							case 1: 
								//skip the following line: "Send <ESC> now to abort."
								i++;
								break;
						}		
					}	
				}
				break;
			default:
				for (String line : lines)
				{
					switch (i)
					{
						case 0:
							arrayPointersResponse = new ArrayPointerResponse(lines.get(i++));
							break;
					}		
				}
				break;
		}
	}

	private void parseArrayPointerLine(String parseLine) {
		String parts [] = parseLine.split(" ");
		arrayPointer = parseArrayPointers(parts);
	}

	/**
	 * The two fixed prefixes decide outright; otherwise a line containing "start " stores
	 * everything after its first colon as the start time and sets logging, and a separate check
	 * stores a "stop " time without touching the logging flag.
	 */
	private void parseLoggingLine(String parseLine) {
		if (parseLine.startsWith("Logging stopped."))
		{
			logging = false;
			return;
		}
		else
		if (parseLine.startsWith("Logging started."))
		{
			logging = true;
			return;
		}
		else
		if (parseLine.contains("start "))
		{
			int i = parseLine.indexOf(":");
			if (i>0)
			{
				startTime = parseLine.substring(i+1).trim();
				logging = true;
			}
		}
		if (parseLine.contains("stop "))
		{
			int i = parseLine.indexOf(":");
			if (i>0)
			{
				stopTime = parseLine.substring(i+1).trim();
			}
		}
	}

	/**
	 * Only that exact prefix disables; any other text counts as enabled.
	 */
	private void parseLogIntervalsLine(String parseLine) {
		if (parseLine.startsWith("Log intervals disabled."))
		{
			logIntervals = false;
		}
		else
		{
			logIntervals = true;
		}
	}

	/**
	 * The reverse rule applies here: only that prefix enables, so unexpected text reads as
	 * disabled.
	 */
	private void parseMonitorModeLine(String parseLine) {
		if (parseLine.startsWith("Monitor mode enabled."))
		{
			monitorMode = true;
		}
		else
		{
			monitorMode = false;
		}
	}	

	public final boolean isMonitorMode() {
		return monitorMode;
	}

	public final boolean isLogIntervalsEnabled() {
		return logIntervals;
	}	

	public final LoggerModel getState() {
		return state;
	}

	public final String getStartTime() {
		return startTime;
	}
	
	public final String getStopTime() {
		return stopTime;
	}

	public final int getArrayPointer() {
		return arrayPointer;
	}	

	public final boolean isLogging() {
		return logging;
	}
	
	public final String toString()
	{
		return super.getCommandText();
	}
	

	/**
	 * Takes the third space-separated token and parses what follows its first colon; with "Array
	 * Pointer: 1234" the token is 1234, indexOf gives -1 and substring starts at 0. Too few tokens
	 * or non-numeric text is logged and yields 0.
	 */
	private int parseArrayPointers(String lines[]) {
		int result = 0;

		try
		{
			String line = lines[2];
			int DP1Index = line.indexOf(":");
			line = line.substring(DP1Index + 1, line.length());
			result = Integer.parseInt(line.trim());
		}
		catch (Exception ex)
		{
			log.error("Error parsing array pointers: " + ex);
		}
		return result;
	}	
	
}
