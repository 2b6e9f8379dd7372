package com.valtabex.logview.datalogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class providing a logger for subclasses.
 */
public abstract class LoggingBase {
	
	/**
	 * getClass() is the runtime subclass, so entries are logged under the concrete class name.
	 */
	protected Log log = LogFactory.getLog(getClass());
}
