/*
 * Maps a datalogger configuration's model to the matching DataLogger subclass and passes the
 * configuration to that subclass's constructor.
 */
package com.valtabex.logview.datalogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.config.Datalogger;

/**
 * Constructs new DataLogger instances.
 *
 */
public class DataLoggerFactory {

	private static Log log = LogFactory.getLog(DataLoggerFactory.class);

	public static DataLogger create(Datalogger dataloggerCfg) {
		DataLogger result = null;
		log.debug("CREATING DATA LOGGER");
		// Any model without a case returns null, so callers must check the result. A null
		// configuration, or a null model returned by getModel, throws NullPointerException here.
		switch (dataloggerCfg.getModel()) {
		case LC1:
			result = new LC1Logger(dataloggerCfg);
			break;
		case LC2:
			log.debug("CREATING DATA LOGGER LC2");
			result = new DataLoggerLC2(dataloggerCfg);
			break;
		case LC3:
			log.debug("CREATING DATA LOGGER LC3");
			result = new DataLoggerLC3(dataloggerCfg);
			break;
		case LC2x4:
			log.debug("CREATING DATA LOGGER LC2x4");
			result = new DataLoggerLC2x4(dataloggerCfg);
			break;
		case LC2x16:
			result = new DataLoggerLC2x16(dataloggerCfg);
			break;
		default:
			break;
		}
		return result;
	}
}
