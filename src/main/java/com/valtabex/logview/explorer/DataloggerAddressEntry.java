package com.valtabex.logview.explorer;

import com.valtabex.logview.datalogger.LoggerModel;

/**
 * A helper object that associates an actual address with a specific Datalogger
 * object.  It also implements Comparable in order to sort a list of loggers
 * according to address.
 */
final class DataloggerAddressEntry implements Comparable {
		
	/** Serial address of the Datalogger */
	int address;
	/** Model of the Datalogger */
	LoggerModel logger;
	/** Name of the Datalogger */
	String label;
		
	DataloggerAddressEntry(LoggerModel logger, String name, int address) {
		this.logger = logger;
		this.label = name;
		this.address = address;
	}
		
	/**
	 * Orders by address only. Equal addresses compare as 0 and keep their list order under the
	 * stable Collections.sort. Other types throw ClassCastException.
	 */
	@Override
	public final int compareTo(Object target) {
		DataloggerAddressEntry otherLogger = (DataloggerAddressEntry) target;
		int returnValue = 0;
		if (this.address > otherLogger.address)
			returnValue = 1;
		else
			if (this.address < otherLogger.address)
				returnValue = -1;
		return returnValue;
	}
	
}
