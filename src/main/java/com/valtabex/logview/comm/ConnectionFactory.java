/*
 * Builds the connection object that matches a datalogger's connection type, filling its settings
 * from the datalogger's stored port, number, address and speed values. The modem and network types
 * each give one kind of connection. A direct serial link gives a handshake or a plain serial port
 * connection, depending on two address flags. UNKNOWN and INVALID yield null.
 */
package com.valtabex.logview.comm;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.serial.ConnectionSettings;
import com.valtabex.logview.serial.HandshakeConnection;
import com.valtabex.logview.serial.SerialPortConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configures and returns the appropriate kind of Connection 
 */
public class ConnectionFactory {
    private static Log log = LogFactory.getLog(ConnectionFactory.class);
    
    /**
     * Returns null for UNKNOWN, for any type without its own case, and when building the plain
     * serial connection throws; callers must check for null.
     */
    protected static AbstractConnection createConnection(Datalogger datalogger_) throws ConnectionException {
        AbstractConnection connection_ = null;

        switch (datalogger_.getConnType()) {
          case MODEM_CONNECTION:
            log.debug("creating modem connection");
            
            com.valtabex.logview.comm.serial.ConnectionSettings modemConnection = null;
            
            modemConnection = 
              new com.valtabex.logview.comm.serial.ConnectionSettings(
                  datalogger_.getConnModemPort(), datalogger_.getConnModemNumber());
            
            modemConnection.setBaudRate(datalogger_.getConnModemBaudRate());
          
            connection_ = new com.valtabex.logview.comm.serial.SerialConnection(modemConnection);
            break;
              
          case NETWORK_CONNECTION:
            log.debug("creating network connection");
              
            com.valtabex.logview.net.ConnectionSettings networkConnection = 
              new com.valtabex.logview.net.ConnectionSettings(
                  datalogger_.getConnNetworkIp(), datalogger_.getConnNetworkPort());
              
            connection_ = new com.valtabex.logview.net.LoggerConnection(networkConnection);
            break;

          case SERIAL_PORT_CONNECTION:
            ConnectionSettings connectionSettings = null;
            connectionSettings = new ConnectionSettings(datalogger_.getConnDirectPort());
            connectionSettings.setBaudRate(datalogger_.getConnDirectBaudRate());
            // With addressing on, the address is set and the handshake flag follows
            // isConnNetworkUseAddressSet, which also picks HandshakeConnection over
            // SerialPortConnection.
            if (datalogger_.isConnNetworkUseAddress()) { 
              connectionSettings.setAddress(datalogger_.getConnNetworkAddress());

              connectionSettings.setHandshake(datalogger_.isConnNetworkUseAddressSet());
              if (datalogger_.isConnNetworkUseAddressSet()) {
                connection_ = new HandshakeConnection(connectionSettings);
              }
              else {
                connection_ = new SerialPortConnection(connectionSettings);
              }
            }
            else {
              try {
                // Returns straight away, so the exit log below is skipped on this path; if
                // construction throws, the error is logged and null comes back.
                return new SerialPortConnection(connectionSettings);
              }
              catch (Exception e) {
                log.error("error creating connection", e);
              }
            }
            break;
            
          // Logged, then falls through to return null; INVALID reaches default and also gives
          // null.
          case UNKNOWN:
              log.error("Unknown connection type requested.");
              break;
            
            default:
                break;
        }
        log.debug("createConnection exit");
        return connection_;
    }
}
