/*
 * Command object whose text is the ND code; it has no reply parsing.
 */
package com.valtabex.logview.command;

public final class NetworkDisableCommand extends Command {

	public NetworkDisableCommand() {
		super(CommandCode.SET_NETWORK_DISABLE.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}
}
