package com.valtabex.logview.util;

/**
Callback interface through which a data file passes each line it reads to the caller.
*/
public interface LineHandler {

	/**
	Called once for every line read from the data file.
	*/
	public void handleLine (String line);
}
