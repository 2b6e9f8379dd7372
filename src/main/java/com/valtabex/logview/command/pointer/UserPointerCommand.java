/*
 * Sends the B code with 0 appended, so toString gives "B0". getResponse parses the stored reply
 * into a UserPointerResponse, which reads the pointer from the third field.
 */
package com.valtabex.logview.command.pointer;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.pointer.response.UserPointerResponse;

public final class UserPointerCommand extends Command {

	public UserPointerCommand() {
		super(CommandCode.BACKUP_USER_POINTER.toString());
	}

	@Override
	public final String toString() {
		return super.getCommandText() + 0;
	}

	public final UserPointerResponse getResponse() {
		return new UserPointerResponse(super.getResponseText());
	}
}
