/*
 * Command object whose text is the R code; no reply is parsed.
 */
package com.valtabex.logview.command;

public final class ResetMemoryCommand extends Command {
	
	public ResetMemoryCommand() {
		super(CommandCode.RESET_MEMORY.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText();
	}
}
