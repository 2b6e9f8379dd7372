/*
 * Issues the sensor-info command with no arguments and turns the collected reply lines into a
 * SensorInfoResponse, returned as its AbstractSensorInfo base so callers use the shared accessors.
 */
package com.valtabex.logview.request;

import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.MultiLineCommand;
import com.valtabex.logview.request.response.SensorInfoResponse;
import com.valtabex.logview.response.AbstractSensorInfo;

public final class SetSensorInfoRequest extends MultiLineCommand {
	
	public SetSensorInfoRequest() 
	{
		super(CommandCode.SET_SENSOR_INFO.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final AbstractSensorInfo createResponse() {
		return new SensorInfoResponse(super.getLines());
	}
	
}
