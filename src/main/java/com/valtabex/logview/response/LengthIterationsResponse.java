/*
 * Turns a reply listing lengths and iteration counts into IntPair readings, one for each line
 * after the first two.
 */
package com.valtabex.logview.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.datalogger.IntPair;

import java.util.ArrayList;

public final class LengthIterationsResponse extends Command
{
	private ArrayList<IntPair> readings = new ArrayList<IntPair>(); //{length,  iteration} pairs 
	
	public LengthIterationsResponse() 
	{
		super(CommandCode.GET_DATALOGGER_STATUS.toString());
	}
	
	public LengthIterationsResponse(ArrayList<String> lines) {
		this();
		int i = 2; //skip first 2 lines
		for (; i < lines.size(); i++)
		{
			String line = lines.get(i);
			// With "Length: 120 Iterations: 5" the text between the labels gives 120 and the text
			// after the second label gives 5; each line must carry both labels with integer
			// values, or substring or parseInt can throw.
			int posl = line.indexOf("Length: ");
			int posi = line.indexOf("Iterations: ");
			String sl = line.substring(posl+8, posi).trim();
			String si = line.substring(posi+12).trim();
			readings.add(new IntPair(Integer.parseInt(sl), Integer.parseInt(si)));
		}		
	}
	
	/**
	 * Get length iterations values pairs ArrayList. 
	 * @return Pairs array in form {{length,  iteration}...}
	 */
	public final ArrayList<IntPair> getReadings()
	{
		// Returns the internal list itself, so changes made by the caller show up here.
		return readings;
	}
	
	public String toString()
	{
		return super.getCommandText();
	}
}
