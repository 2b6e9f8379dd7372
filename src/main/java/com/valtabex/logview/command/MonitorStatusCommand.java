/*
 * Sends the M code and parses the reply text stored through setResponseText into a
 * MonitorStatusResponse. getResponse builds a new one on each call.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.MonitorStatusResponse;

public final class MonitorStatusCommand extends Command {

	public MonitorStatusCommand() {
		super(CommandCode.GET_MONITOR_STATUS.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final MonitorStatusResponse getResponse() {
		return new MonitorStatusResponse(super.getResponseText());
	}
}
