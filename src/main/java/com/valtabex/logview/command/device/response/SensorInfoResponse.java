/*
 * Parses the first line of a sensor-info reply. The line is tagged GT: and followed either by ZR:,
 * GF:, GO: gain values or by PA:, PB:, PC: pulse values. pulseFormat records which set was read.
 * When nothing matches, the type stays -1 and every value stays 0.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.util.ArrayList;

public final class SensorInfoResponse extends Command {

	// parsed data
	private boolean pulseFormat = false;
	/**
	 * Stays -1 when the first line lacks GT: or has neither ZR: nor PA:.
	 */
	private int sensorType = -1;
	private double zeroReading= 0;
	private double gainFactor = 0;
	private double gainOffset = 0;
	private double pulseA = 0;
	private double pulseB = 0;
	private double pulseC = 0;
	    
	public SensorInfoResponse() {
		super(CommandCode.SET_SENSOR_INFO.toString());
	}

	public SensorInfoResponse(ArrayList lines) {
		this();
		if (lines == null || lines.size() == 0) {
			return;
		}
		String line = (String) lines.get(0);
		if (!line.contains("GT:")) {
			return;
		}

		int startIndex = line.indexOf("GT:");
		startIndex += 3;

		// The gain layout is tried first, so a line holding both ZR: and PA: is read as gain
		// values.
		if (line.contains("ZR:")) {
			int endIndex = line.indexOf("ZR:");
			// Each value runs from just after one tag to the character before the next tag, and is
			// trimmed. In "GT:2 ZR:100.5 GF:1.2 GO:0" this gives type 2 and a zero reading of
			// 100.5.
			String typeString = line.substring(startIndex, endIndex-1).trim();
			sensorType = Integer.parseInt(typeString);
			startIndex = endIndex + 3;
			endIndex = line.indexOf("GF:");
			// The tags must all be present and in this order. A missing tag or a non-numeric value
			// throws out of the constructor.
			String zeroString = line.substring(startIndex, endIndex-1).trim();
			zeroReading= Double.parseDouble(zeroString);
			startIndex = endIndex + 3;
			endIndex = line.indexOf("GO:");
			String factorString = line.substring(startIndex, endIndex-1).trim();
			gainFactor = Double.parseDouble(factorString);
			startIndex = endIndex + 3;
			// The last value runs to the end of the line.
			String offsetString = line.substring(startIndex).trim();
			gainOffset = Double.parseDouble(offsetString);
		} else if (line.contains("PA:")) {
			// Pulse replies follow the same rules with PA:, PB: and PC:, and leave the gain fields
			// at 0.
			pulseFormat = true;
			int endIndex = line.indexOf("PA:");
			String sensorString = line.substring(startIndex, endIndex-1).trim();
			sensorType = Integer.parseInt(sensorString);
			startIndex = endIndex + 3;
			endIndex = line.indexOf("PB:");
			String paString = line.substring(startIndex, endIndex-1).trim();
			pulseA = Double.parseDouble(paString);
			startIndex = endIndex + 3;
			endIndex = line.indexOf("PC:");
			String pbString = line.substring(startIndex, endIndex-1).trim();
			pulseB = Double.parseDouble(pbString);
			startIndex = endIndex + 3;
			String pcString = line.substring(startIndex).trim();
			pulseC = Double.parseDouble(pcString);
		}
	}

	public final Boolean isPulseFormat() {
		return pulseFormat;
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}
	
	public final int getSensorType() {
		return sensorType;
	}
	
	public final double getZeroReading() {
		return zeroReading;
	}

	public final double getGainFactor() {
		return gainFactor;
	}

	public final double getGainOffset() {
		return gainOffset;
	}
	
	public final double getPulseA() {
		return pulseA;
	}
	
	public final double getPulseB() {
		return pulseB;
	}
	
	public final double getPulseC() {
		return pulseC;
	}
}
