/*
 * Extracts the text before a trailing "readings maximum" phrase. A null reply or one that does not
 * end with the phrase gives an empty string.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class ReadingsMaximumResponse extends Command {

	private String readingsMaximum;

	public ReadingsMaximumResponse() {
		super(CommandCode.GET_SET_TIME_FORMAT.toString());
	}

	public ReadingsMaximumResponse(String responseText) {
		this();
		if (responseText == null || !responseText.endsWith("readings maximum")) {
			readingsMaximum = "";
		} else {
			try {
				// Also cuts the one character before the phrase, so "8000 readings maximum" gives
				// "8000". A reply that is only the phrase gives an end index of -1, throws, and
				// falls back to empty.
				readingsMaximum = responseText.substring(0, responseText.indexOf("readings maximum") - 1);
			} catch (Exception e) {
				readingsMaximum = "";
			}
		}
	}

	@Override
	public final String toString() {
		return readingsMaximum;
	}

	public final String getReadingsMaximum() {
		return readingsMaximum;
	}
}
