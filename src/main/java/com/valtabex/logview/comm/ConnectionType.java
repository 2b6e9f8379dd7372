/*
 * Lists connection kinds, each paired with a text label, and parses constant names.
 */
package com.valtabex.logview.comm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public enum ConnectionType {
    SERIAL_PORT_CONNECTION ("DIRECT"), 
    MODEM_CONNECTION ("MODEM"),
    NETWORK_CONNECTION ("NETWORK"),
    UNKNOWN (""),
    INVALID (null);

    private static Log log = LogFactory.getLog(ConnectionType.class);
    private String value;
    
    ConnectionType(String value_) {
        value = value_;
    }
    
    /**
     * Parses the constant name, e.g. "MODEM_CONNECTION", not the label; null or unknown text is
     * logged and gives INVALID.
     */
    public static ConnectionType fromString(String string_) {
        ConnectionType type = INVALID;

        try {
            type = ConnectionType.valueOf(string_);
            return type;
        }
        catch (Exception e) {
            log.error(new StringBuilder().append("Invalid connection type: ").append(e).toString());
        }
        return type;
    }
    
    public final String getValue() {
        // Lower-cased label, e.g. MODEM_CONNECTION gives "modem"; for INVALID the value is null
        // and this throws NullPointerException.
        return this.value.toLowerCase();
    }
    
}
