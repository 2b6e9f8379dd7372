package com.valtabex.logview.util;

public final class Stopwatch {

	private long startTime;
	private long stopTime;

	/**
	 Short description of what caller is managing w/ timer - just used for tostring method
	 */
	private String label;

	/**
	 * Timing starts as soon as the stopwatch is constructed.
	 */
	public Stopwatch(String newLabel) {
		label = newLabel;

		reset();
	}

	public final void reset() {
		// set start time to right now, and turn clock off again

		startTime = System.currentTimeMillis();
		// -1 marks a running clock; getElapsed and toString both test for it.
		stopTime = -1;
	}

	/**
	 * Calling stop again replaces the stop time but still measures from the same start.
	 */
	public final long stop() {
		stopTime = System.currentTimeMillis();

		// return elapsed time to the caller

		return getElapsed();
	}

	public final long getElapsed() {
		// if the stopwatch is still running, then the user wants current elapsed time
		// and not just end-time minus start-time

		if (stopTime == -1) {
			return (System.currentTimeMillis() - startTime);
		} else {
			return stopTime - startTime;
		}
	}

	/**
	 Short description of timing (label, then elapsed msec, marked as in progress while still running)
	 */
	@Override
	public final String toString() {
		StringBuffer strungTime = new StringBuffer();

		strungTime.append(label);

		// A stopped watch prints, for example, "load completed in  [42] msec", with two spaces
		// before the bracket.
		if (stopTime > -1) {
			strungTime.append(" completed in ");
		}

		strungTime.append(" [");
		strungTime.append(getElapsed());
		strungTime.append("] msec");

		if (stopTime == -1) {
			strungTime.append(" (In progress...)");
		}

		return strungTime.toString();
	}
}
