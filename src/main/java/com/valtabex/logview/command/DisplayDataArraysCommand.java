/*
 * Builds the D command with an array index appended, so index 3 renders as "D3". The no-argument
 * form appends 0 and gives "D0".
 */
package com.valtabex.logview.command;

public final class DisplayDataArraysCommand extends Command {

	private int index=0;


	public DisplayDataArraysCommand(){
		super(CommandCode.DISPLAY_DATA_ARRAYS.toString());
	}
	
	public DisplayDataArraysCommand(int index){
		this();
		this.index = index;
	}

	@Override
	public final String toString() {
		return super.getCommandText() + index;
	}
}
