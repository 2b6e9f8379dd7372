package com.valtabex.logview.net;

import com.valtabex.logview.comm.BaseConnection;
import com.valtabex.logview.comm.ConnectionType;

public final class ConnectionSettings extends BaseConnection {
	private int port;
	private String host;
	private int timeout;	
	
	/**
	 * Encapsulates the host and port for a network connection to a logger.
	 */
	public ConnectionSettings(String host, int port) {
		ConnectionType connectionType = ConnectionType.NETWORK_CONNECTION;
		this.port = port;
		this.host = host;
		// No getter exposes timeout; LoggerConnection reads only host and port.
		this.timeout = 4000;
	}
	
	public int getPort(){
		return port;
	}
	
	public String getHost(){
		return host;
	}
}
