/*
 * Sets networkEnabled when the reply equals "Network recognition enabled.", ignoring case. A null
 * reply, extra whitespace or any other text gives false.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class NetworkStatusResponse extends Command {

    private boolean networkEnabled = false;
    public NetworkStatusResponse() {
        super(CommandCode.GET_NETWORK_STATUS.toString());
    }

    public NetworkStatusResponse(String responseText) {
        this();
        // Calling equalsIgnoreCase on the literal means a null reply gives false instead of
        // throwing.
        this.networkEnabled = "Network recognition enabled.".equalsIgnoreCase(responseText);
    }

    public final boolean isNetworkEnabled() {
        return networkEnabled;
    }

    @Override
    public final String toString() {
        return super.getCommandText();
    }
}
