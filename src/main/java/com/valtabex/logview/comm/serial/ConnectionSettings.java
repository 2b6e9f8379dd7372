package com.valtabex.logview.comm.serial;

import com.valtabex.logview.comm.BaseConnection;

/**
 * Holds the modem connection settings: the modem's serial port, its baud rate and the
 * number it dials.
 */
public final class ConnectionSettings extends BaseConnection {
	private String portName;
	private String phoneNumber;
	private int baudRate = 0;

	public ConnectionSettings(String portName, String phoneNumber) {
		this.portName = portName;
		this.phoneNumber = phoneNumber;
	}

	public final String getPortName() {
		return portName;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final int getBaudRate() {
		return baudRate;
	}

	public final void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
}
