/*
 * Command object whose text is the X code; no reply is parsed.
 */
package com.valtabex.logview.command;

public final class SingleReadCommand extends Command {

	public SingleReadCommand() {
		super(CommandCode.GET_SINGLE_READ.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}
}
