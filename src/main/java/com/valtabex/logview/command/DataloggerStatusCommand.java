package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.DataloggerStatusResponse;

/**
 * Command to get the datalogger status
 */
public final class DataloggerStatusCommand extends MultiLineCommand
{
  /**
   * Constructor
   */
  public DataloggerStatusCommand()
  {
    // This is a multi-line command, so every non-empty reply line is collected before the response
    // is built.
    super(CommandCode.GET_DATALOGGER_STATUS.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }

  /**
   * It creates the response of the command
   * @return
   */
  public final DataloggerStatusResponse createResponse()
  {
    // The response is built from all lines collected so far, not just the last one.
    return new DataloggerStatusResponse(super.getLines());
  }

}
