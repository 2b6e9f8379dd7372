/*
 * Sends the SV code and wraps the stored reply in a SoftwareVersionResponse. That response strips
 * the version prefix, or reports "UNKNOWN" when the prefix is absent.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.SoftwareVersionResponse;

public final class SoftwareVersionCommand extends Command {

	public SoftwareVersionCommand() {
		super(CommandCode.GET_SOFTWARE_VER.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final SoftwareVersionResponse getResponse() {
		return new SoftwareVersionResponse(super.getResponseText());
	}
}
