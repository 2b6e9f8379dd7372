/*
 * Extracts the network address from a "Network address: " reply by trimming what follows the
 * 17-character prefix. A null reply or one without the prefix gives "UNKNOWN".
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class NetworkAddressResponse extends Command {

    private String address = "";
    public NetworkAddressResponse() {
        super(CommandCode.GET_NETWORK_ADDRESS.toString());
    }

    public NetworkAddressResponse(String responseText) {
        this();
        if(responseText==null || !responseText.startsWith("Network address: ")){
            address = "UNKNOWN";
        }else{
            try {
                // Index 17 is the prefix length. A reply that is only the prefix therefore gives
                // an empty address, and surrounding spaces are removed by trim.
                address = responseText.substring(17, responseText.length()).trim();
            } catch (Exception e) {
                log.error("Error reading network address response: " + e);
            }
        }
    }

    @Override
    public final String toString() {
        return super.getCommandText();
    }

    public final String getAddress() {
        return address;
    }
}
