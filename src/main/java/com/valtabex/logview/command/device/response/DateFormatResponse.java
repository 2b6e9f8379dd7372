/*
 * Turns a "Date format is ..." reply into a DateStyle. The label between the 15-character prefix
 * and the final character is looked up with DateStyle.fromLabel.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.config.DateStyle;

public final class DateFormatResponse extends Command {

	private String dateFormatText;
	private DateStyle dateFormat;

	public DateFormatResponse() {
		super(CommandCode.DATE_FORMAT.toString());
	}
	public DateFormatResponse(String responseText) {
		this();
		// A null reply or one without the prefix maps to DateStyle.INVALID, with empty text.
		if (responseText == null || !responseText.startsWith("Date format is ")) {
			dateFormatText = "";
			dateFormat = DateStyle.INVALID;
		} else {
			// The last character is always dropped, whatever it is, so a reply ending in a period
			// gives the label without the period.
			dateFormatText = responseText.substring(15, responseText.length()-1);
			dateFormat = DateStyle.fromLabel(dateFormatText);
		}
	}

	@Override
	public final String toString() {
		return dateFormatText;
	}

	public final DateStyle getDateFormat() {
		return dateFormat;
	}
}
