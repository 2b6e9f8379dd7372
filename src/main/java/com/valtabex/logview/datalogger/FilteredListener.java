package com.valtabex.logview.datalogger;

import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.LineHandler;

/**
 * Handles a datalogger's incoming response text streams
 */
final class FilteredListener implements LineHandler {
	
	/**
	 * Only the first two lines are filtered; after that every line is broadcast.
	 */
	private boolean skipFirst;
	private boolean skipSecond;
	private DataLogger target;
	
	FilteredListener(final DataLogger _target) {
		target = _target;
		skipFirst = true;
		skipSecond = true;
	}
	
	@Override
	public final void handleLine(final String response) {
		//filter out headers
		if (skipFirst) {
			skipFirst = false;
			//check for and filter out column header line
			if (LogRecord.isHeaderLine(response)) {
				//ignore
				return;	
			}	//then check for metadata line and remove
			else if (response.startsWith("METADATA")) {
				return;
			}
		} else { //check for two headers back to back
			// The second line is dropped only if it starts with METADATA, which covers a header
			// followed by metadata.
			if (skipSecond) {
				skipSecond = false;
				if (response.startsWith("METADATA")) {
					return;
				}
			}
		}
		//broadcast
		target.notifyListeners(response);
	}
	
}
