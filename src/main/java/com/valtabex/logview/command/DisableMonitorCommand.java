package com.valtabex.logview.command;

import com.valtabex.logview.response.MonitorModeResponse;

/**
 * Command used to disable the monitor mode
 */
public final class DisableMonitorCommand extends Command
{

  /**
   * Constructor
   */
  public DisableMonitorCommand()
  {
    super(CommandCode.SET_MONITOR_DISABLE.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }

  /**
   * It creates the response according to the command result
   * @return
   */
  public final MonitorModeResponse createResponse()
  {
    // Call this only after the reply has arrived; the response is built from the single reply
    // text.
    return new MonitorModeResponse(super.getResponseText());
  }
}
