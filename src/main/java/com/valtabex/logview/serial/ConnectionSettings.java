/*
 * Carries the values a serial connection is built from: a port name fixed at construction, plus a
 * baud rate, network address and handshake flag set afterwards. SerialPortConnection copies all
 * four in its constructor, so later changes here do not reach an existing connection.
 */
package com.valtabex.logview.serial;

import com.valtabex.logview.comm.BaseConnection;
import com.valtabex.logview.comm.ConnectionType;

/**
 * Holds serial port connection settings
 *
 */
public final class ConnectionSettings extends BaseConnection {
	private String portName = null;
	/**
	 * Stays 0 unless setBaudRate is called, and open passes it straight to setSerialPortParams.
	 */
	private int baudRate = 0;
	private int address;
	private boolean handshake;
	
	public ConnectionSettings(String portName){
		ConnectionType connectionType = ConnectionType.SERIAL_PORT_CONNECTION;
		this.portName = portName;
	}
	
	public final String getPortName() {
		return portName;
	}

	public final int getBaudRate() {
		return baudRate;
	}
	
	public final void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public final int getAddress() {
		return address;
	}

	public final void setAddress(int address) {
		this.address = address;
	}

	public final boolean isHandshake() {
		return handshake;
	}

	public final void setHandshake(boolean handshake) {
		this.handshake = handshake;
	}
}
