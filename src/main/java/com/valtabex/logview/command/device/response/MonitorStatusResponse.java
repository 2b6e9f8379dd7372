/*
 * Sets monitorEnabled when the reply is exactly "Monitor mode enabled.". The comparison is
 * case-sensitive, and a null reply or any other text gives false.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class MonitorStatusResponse extends Command {

	private boolean monitorEnabled = false;
    
	public MonitorStatusResponse() {
		super(CommandCode.GET_MONITOR_STATUS.toString());
	}

	public MonitorStatusResponse(String responseText) {
		this();
        this.monitorEnabled = "Monitor mode enabled.".equals(responseText);
	}

	public final boolean isMonitorEnabled() {
		return monitorEnabled;
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}
}
