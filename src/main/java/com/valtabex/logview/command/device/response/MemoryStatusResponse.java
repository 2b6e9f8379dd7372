/*
 * Checks a multi-line memory status reply. A null or empty line list marks it invalid; otherwise
 * each line is logged at debug level.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.util.ArrayList;

public final class MemoryStatusResponse extends Command {

	private boolean valid = true;

	public final boolean isValid() {
		return valid;
	}

	public MemoryStatusResponse() {
		super(CommandCode.GET_MEMORY_STATUS.toString());
	}

	public MemoryStatusResponse(ArrayList lines) {
		this();
		// The method returns before the loop here, so nothing is logged for a null or empty list.
		if (lines == null || lines.size() == 0) {
			valid = false;
			return;
		}
		int index = 0;
		for (String line : (ArrayList<String>) lines) {
			switch ((index++)) {
			case 0:
				String trimmedLine = ((String) lines.get(0)).trim();
				if (!trimmedLine.endsWith("")) {
					valid = false; 
				}
				break;
			case 1:
				break;
			case 2:
				break;
			default:     break;
			}
			log.debug("@@@@@@@@@   Response line: " + line);
		}
	}


	@Override
	public final String toString() {
		return super.getCommandText();
	}
}
