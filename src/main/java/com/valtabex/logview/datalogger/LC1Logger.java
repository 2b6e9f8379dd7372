package com.valtabex.logview.datalogger;

import com.valtabex.logview.command.pointer.UserPointerCommand;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.records.LogRecord;

/**
 * Datalogger implementation for the LC1 model.
 */
public final class LC1Logger extends DataloggerSensor {

	public LC1Logger(final Datalogger _configInstance) {
		super(_configInstance);
	}
	
	/**
	 * Saves the pending array count as the user position
	 */
	@Override
	public final void resetState() {
		// A negative pendingArrays means no count has been parsed yet, so nothing is saved.
		if (pendingArrays >= 0) {
			try {
				config.setUserPosition(pendingArrays);
				config.save();
			} catch (ConfigParseException e) {
				log.error("ERROR saving user position - " + e);
			}
		}
	}

	/**
	 * Handles an incoming message; returns whether listeners should be notified
	 */
	@Override
	public final boolean isKnownMessage(String _message) {
		boolean notify = true;  //default is yes, edge case is notify = false
		
		// Lines with a comma are data records: parsed, written out, and passed to listeners. The
		// collect date is two fields joined by a space.
		if (_message.contains(",")) {
			LogRecord result = parseArrayResponse(_message);
			lastCollectDate = result.getField(LogRecord.getSizeOne()) + " " + result.getField(LogRecord.getSizeTwo());
			writeLine(result.toString());
		} else {
			// Any other line is an array count stored plus one, e.g. 4 gives 5. It updates the
			// last date and is not passed to listeners.
			pendingArrays = parseArrayCount(_message) + 1;
			saveLastDate();
			notify = false;
		}
		return notify;
	}

	/**
	 * Fixed offset value for this model
	 */
	@Override
	public final double getOffsetValue() {
		return 3.675;
	}
	
	/**
	 * Always false for this model
	 */
	@Override
	public final boolean isCollecting() {
		return false;
	}
	
	/**
	 * Fixed base value for this model
	 */
	@Override
	public final double getBaseValue() {
		return -1.0;
	}


	/**
	 * Checks that the logger reports a positive user pointer
	 */
	@Override
	public final boolean isModelMatching() {
		UserPointerCommand cmd = new UserPointerCommand();
		sendRequestAndWait(cmd, getTimeoutSeconds());
		// A pointer of zero or less means the device is not treated as this model.
		if (cmd.getResponse().getPointer() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Array capacity for this model
	 */
	@Override
	public final int getArrayCapacity() {
		return 5;
	}
	
	/**
	 * 4 seconds plus any connection timeout
	 */
	@Override
	public final int getTimeoutSeconds() {
		// e.g. a connection buffer size of 10 gives 14 seconds; with no connection, 4.
		return 4 + (connection != null ? connection.getBufferSize() : 0);
	}

}
