/*
 * Sends the G code as a multi-line command. getResponse parses only the first gathered line into a
 * SensorInfoResponse, which holds either gain or pulse coefficients.
 */
package com.valtabex.logview.command.device;

import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.MultiLineCommand;
import com.valtabex.logview.command.device.response.SensorInfoResponse;

public final class SensorInfoCommand extends MultiLineCommand {

	public SensorInfoCommand() {
		super(CommandCode.SET_SENSOR_INFO.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final SensorInfoResponse getResponse() {
		return new SensorInfoResponse(super.getLines());
	}
}
