package com.valtabex.logview;

/**
 * Application states, held as int constants because callers switch on them. The state set while
 * a job runs and the one LoggerMessageHandler handles are the same state under two names:
 * COLLECTING is COLLECTING_DATA (a download), READING is COLLECTING_ARRAYS (a single reading)
 * and EXPORTING is LOADING_DATA (a data file loaded into the tables). READY, set at start, is IDLE.
 */
public final class LoggingState {

	public static final int INITIAL = 0;
	public static final int READY = 2;
	public static final int IDLE = 2;
	public static final int CONNECTING = 3;
	public static final int CONNECTED = 4;
	public static final int CHECKING = 5;
	public static final int DISCONNECTED = 6;
	public static final int MONITORING = 7;
	public static final int COLLECTING = 8;
	public static final int COLLECTING_DATA = COLLECTING;
	public static final int READING = 9;
	public static final int COLLECTING_ARRAYS = READING;
	public static final int EXPORTING = 10;
	public static final int LOADING_DATA = EXPORTING;
	public static final int LOGGING = 11;
	public static final int UPDATING_FIRMWARE = 12;

	private LoggingState() {
	}
}
