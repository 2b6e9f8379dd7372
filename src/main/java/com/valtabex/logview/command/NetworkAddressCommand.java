/*
 * Sends the NA code and turns the stored reply into a NetworkAddressResponse. Calling getResponse
 * before a reply is set gives the address "UNKNOWN".
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.NetworkAddressResponse;

public final class NetworkAddressCommand extends Command {
	
	public NetworkAddressCommand() {
		super(CommandCode.GET_NETWORK_ADDRESS.toString());
	}
	
	@Override
	public final String toString() {
		return super.getCommandText();
	}
	
	public final NetworkAddressResponse getResponse() {
		return new NetworkAddressResponse(super.getResponseText());
	}
}
