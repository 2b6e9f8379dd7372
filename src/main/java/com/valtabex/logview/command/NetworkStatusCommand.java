/*
 * Sends the NS code and parses the stored reply into a NetworkStatusResponse. That response
 * reports enabled only on a case-insensitive exact match of the expected sentence.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.NetworkStatusResponse;

public final class NetworkStatusCommand extends Command {

	public NetworkStatusCommand() {
		super(CommandCode.GET_NETWORK_STATUS.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}

	public final NetworkStatusResponse getResponse() {
		return new NetworkStatusResponse(super.getResponseText());
	}
}
