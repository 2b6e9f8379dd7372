/*
 * Parses the sensor-info reply, one line per sensor, into the two-slot arrays of
 * AbstractSensorInfo. Each line must carry GT:, then either ZR: with GF: and GO: for a linear
 * sensor or PA: with PB: and PC: for a polynomial one. The text between the keys is read as the
 * channel label and the three factors. Any line that breaks this marks the object invalid and
 * stops parsing.
 */
package com.valtabex.logview.request.response;

import com.valtabex.logview.response.AbstractSensorInfo;

import java.util.ArrayList;

public final class SensorInfoResponse extends AbstractSensorInfo {

	public SensorInfoResponse(ArrayList<String> lines) {
		channelCount = 2;
		
		//make sure response object is valid
		if (lines != null && lines.size() != 0) 
		{
			// The arrays are only created for a non-empty list; for null or empty input they stay
			// null and the indexed getters would throw, so isValid must be checked first.
			enabled = new boolean[channelCount];
			present = new boolean[channelCount];
			channelIds = new int[channelCount];
									
			factorA = new double[channelCount];
			factorB = new double[channelCount];
			factorC = new double[channelCount];
			
			factorD = new double[channelCount];
			factorE = new double[channelCount];
			factorF = new double[channelCount];	
			
			//first reset all channels
			for (int j = 0; j < channelCount; j++) 
			{
				present[j] = false;
				enabled[j] = false;
				channelIds[j] = -1;
				
				factorA[j] = 0;
				factorB[j] = 0;
				factorC[j] = 0;
				
				factorD[j] = 0;
				factorE[j] = 0;
				factorF[j] = 0;

			}	
		
			int sensorCnt = 0;
			int posss;
			String firstKey;
			for (String line : lines)
			{
				// Parsing returns at the first bad line, so slots filled by earlier lines are
				// kept.
				if (line==null || !line.contains("GT:"))
				{
					log.debug("Incorrect response: " + line);
					valid = false;
					return;
				}
				// Only a PA: line sets enabled, so linear sensors read as not enabled.
				if (line.contains("ZR:"))
				{
					//Linear sensor
					posss = line.indexOf("GT:")+3;
					firstKey = "ZR:";
				}
				else
				if (line.contains("PA:"))
				{
					//Polynomial sensor
					enabled[sensorCnt] = true;
					posss = line.indexOf("GT:")+3;
					firstKey = "PA:";
				}
				else
				{
					valid = false;
					return;
				}
				
				//find channel
				int posFirst = line.indexOf(firstKey);
				// With "GT: 12A ZR: 0.5 GF: 1.2 GO: 3" the label is 12A, giving channel id 120 in
				// the current slot; 12B gives 121 and is moved into slot 1.
				String channelStr = line.substring(posss, posFirst-1).trim();
				int isAch = channelStr.indexOf('A');
				int isBch = channelStr.indexOf('B');
				if (isAch>=0)
				{
					present[sensorCnt] = true;
					channelIds[sensorCnt] = 
							Integer.parseInt(channelStr.substring(0, isAch))*10;
				}
				else
				if (isBch>=0)
				{
					//a B channel always goes to sensor 1
					if (sensorCnt==0) sensorCnt++;
					present[sensorCnt] = true;
					channelIds[sensorCnt] = Integer.parseInt(channelStr.substring(0, isBch))*10+1;
				}
				
				if (line.contains("ZR:"))
				{
					//linear parameters: ZR, GF, GO
					int posxx = line.indexOf("GF:");
					factorA[sensorCnt] = Double.parseDouble(
							line.substring(posFirst + 3, posxx - 1).trim());
					int posyy = line.indexOf("GO:");
					factorB[sensorCnt] = Double.parseDouble(
							line.substring(posxx + 3, posyy - 1).trim());
					factorC[sensorCnt] = Double.parseDouble(
							line.substring(posyy + 3).trim());
				}
				else
				{
					//polynomial parameters: PA, PB, PC
					int posxx = line.indexOf("PB:");
					factorD[sensorCnt] = Double.parseDouble(
							line.substring(posFirst + 3, posxx - 1).trim());
					int posyy = line.indexOf("PC:");
					factorE[sensorCnt] = Double.parseDouble(
							line.substring(posxx + 3, posyy - 1).trim());
					factorF[sensorCnt] = Double.parseDouble(
							line.substring(posyy + 3).trim());
				}
				
				// The arrays hold two slots, so a third sensor line would index past them and
				// throw ArrayIndexOutOfBoundsException.
				sensorCnt++;
			}
			
		}
		else
		{
			valid = false;
		}
	}	
}
