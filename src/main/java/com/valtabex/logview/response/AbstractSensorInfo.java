/*
 * Holds per-sensor channel ids, presence and enabled flags and six calibration factors in parallel
 * arrays that subclasses fill from a reply; the getters index those arrays directly by sensor
 * index.
 */
package com.valtabex.logview.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public abstract class AbstractSensorInfo extends Command
{
	/**
	 * Starts true; subclasses clear it when the reply cannot be parsed.
	 */
	protected boolean valid = true;
	
	/**
	 * Null until a subclass allocates channelCount entries; in SensorInfoResponse, indexes 0 and 1
	 * are the two sensors.
	 */
	protected boolean enabled[] = null;
	protected boolean present[] = null;
	protected int channelIds[] = null;
	protected int channelCount = -1;

	/**
	 * In SensorInfoResponse, A to C carry the linear ZR, GF, GO values and D to F the polynomial
	 * PA, PB, PC values.
	 */
	protected double factorA[] = null;
	protected double factorB[] = null;
	protected double factorC[] = null;
	
	protected double factorD[] = null;
	protected double factorE[] = null;
	protected double factorF[] = null;		

	protected int channelNumbers[] = null;

	public AbstractSensorInfo() {
		super(CommandCode.SET_SENSOR_INFO.toString());
	}	

	public final Boolean isValid() {
		return valid;
	}

	public final Boolean isEnabled(int invCh) {
		return enabled[invCh];
	}	

	public String toString()
	{
		return super.getCommandText();
	}	

	public final int getChannelId(int invCh) {
		return channelIds[invCh];
	}

	public final double getFactorA(int invCh) {
		return factorA[invCh];
	}

	public final double getFactorB(int invCh) {
		return factorB[invCh];
	}

	public final double getFactorC(int invCh) {
		return factorC[invCh];
	}

	public final double getFactorD(int invCh) {
		return factorD[invCh];
	}

	public final double getFactorE(int invCh) {
		return factorE[invCh];
	}

	public final double getFactorF(int invCh) {
		return factorF[invCh];
	}

	public final Boolean isPresent(int invCh) {
		return present[invCh];
	}

}
