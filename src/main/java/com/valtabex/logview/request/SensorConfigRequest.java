/*
 * Builds the sensor-setup command text: the constructor derives an A or B channel label and checks
 * it against the sensor index, and toString joins label, L or P mode and three coefficients with
 * slashes.
 */
package com.valtabex.logview.request;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class SensorConfigRequest extends Command
{
	private String channel = "100";
	private boolean linearMode = true;
	private double coefficientA = 0;
	private double coefficientB = 0;
	private double coefficientC = 0;

	public SensorConfigRequest(int invCh, boolean linearMode, int channelNumber, 
			double modeA, double modeB, double modeC) 
	{
		super(CommandCode.SET_SENSOR_INFO.toString());
		this.linearMode = linearMode;
		String snum = Integer.toString(channelNumber); 
		// Only the first two digits are kept, so 120 becomes 12A and 121 becomes 12B; a one-digit
		// number makes substring throw.
		if (channelNumber%10>0)
		{
			channel = snum.substring(0, 2)+"B";
		}		
		else
		{
			channel = snum.substring(0, 2)+"A";
		}	
		// invCh 1 accepts only A labels and invCh 2 only B labels; other invCh values are not
		// checked.
		if (invCh==1 && channel.contains("B"))
		{
			throw new UnsupportedOperationException("B Channel cannot be defined for sensor 0");
		}
		if (invCh==2 && channel.contains("A"))
		{
			throw new UnsupportedOperationException("A Channel cannot be defined for sensor 1");
		}
		coefficientA = modeA;
		coefficientB = modeB;
		coefficientC = modeC;
		
	}

	@Override
	public final String toString()
	{
		// The US locale keeps a dot as the decimal separator, and the pattern keeps at most six
		// decimals, so 1.23456789 prints as 1.234568.
		DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
		df.applyPattern("#.######");
		StringBuffer sb = new StringBuffer(super.getCommandText());
		sb.append(channel).append("/");
		sb.append((linearMode) ? "L" : "P").append("/");
		sb.append(df.format(coefficientA)).append("/");
		sb.append(df.format(coefficientB)).append("/");
		sb.append(df.format(coefficientC));
		return sb.toString();
	}
}
