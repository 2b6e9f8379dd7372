/*
 * Command object whose text is the NE code; it has no reply parsing.
 */
package com.valtabex.logview.command;

public final class NetworkEnableCommand extends Command {

	public NetworkEnableCommand() {
		super(CommandCode.SET_NETWORK_ENABLE.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}
}
