/*
 * Treats logging as active unless the reply is exactly "Logging stopped.". Any other text,
 * including a null or empty reply, counts as active.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

public final class NextReadTimeResponse extends Command {

    private boolean loggingActive = false;

    public NextReadTimeResponse() {
        super(CommandCode.GET_NEXT_READ_TIME.toString());
    }

    public NextReadTimeResponse(String responseText) {
        this();
        // Comparing from the literal side means a null reply does not throw.
        this.loggingActive = !("Logging stopped.".equals(responseText));
    }

    public final boolean isLoggingActive() {
        return loggingActive;
    }

    @Override
    public final String toString() {
        return super.getCommandText();
    }
}
