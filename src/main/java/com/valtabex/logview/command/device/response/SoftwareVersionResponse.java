/*
 * Extracts the version after the 18-character "Software version: " prefix and trims it. A null
 * reply or one without the prefix gives "UNKNOWN", and toString returns the same value as
 * getVersion.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class SoftwareVersionResponse extends Command {

    private String version;

    public SoftwareVersionResponse() {
        super(CommandCode.GET_SOFTWARE_VER.toString());
    }

    public SoftwareVersionResponse(String responseText) {
        this();
        if(responseText==null || !responseText.startsWith("Software version: ")){
            version = "UNKNOWN";
        }else{
            try {
                // Index 18 is the prefix length, so a reply that is only the prefix gives an empty
                // version.
                version = responseText.substring(18, responseText.length()).trim();
            } catch (Exception e) {
                log.error("Error reading Software Version response: " + e);
            }
        }
    }

    @Override
    public final String toString() {
        return version;
    }

    public final String getVersion() {
        return version;
    }
}
