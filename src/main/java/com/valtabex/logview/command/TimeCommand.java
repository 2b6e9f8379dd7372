/*
 * Abstract base for commands whose text comes from subclasses. It reads replies as
 * LoggingStateResponse and offers subclasses a time-format check.
 */
package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.LoggingStateResponse;

public abstract class TimeCommand extends Command {
	
	protected TimeCommand(String commandText) {
		super(commandText);
	}

	@Override
	public String toString() {
		return super.getCommandText();
	}

	public LoggingStateResponse getResponse() {
		return new LoggingStateResponse(super.getResponseText());
	}
	
	/**
	 * Accepts text such as "9:05" or "24:00". The text needs a colon, at least four characters,
	 * minutes of two or more digits, hours up to 24 and minutes up to 59. "9:5" and "25:00" fail,
	 * and any parse or index error gives false.
	 */
	protected static boolean isValidTime(String time) {
		boolean valid = true;
		if (!time.contains(":")) {
			valid = false;
		} else if (time.length() < 4) {
			valid = false;
		}
		try {
			String [] kids = time.split(":");
			String hours = kids[0];
			String mins = kids[1];
			if (mins.length() < 2) {
				valid = false;
			} else {
				//do some extra checks on valid time
				int h = Integer.parseInt(hours);
				int mn = Integer.parseInt(mins);
				if (h > 24 || mn > 59) {
					valid = false;
				}
			}
		} catch (NumberFormatException nfe) {
			valid = false;
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}
}
