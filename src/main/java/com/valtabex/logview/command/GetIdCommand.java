package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.DataloggerIdResponse;

/**
 * Command to obtain the ID of a datalogger
 */
public final class GetIdCommand extends Command
{
  /**
   * Constructor
   */
  public GetIdCommand()
  {
    // This shares GET_SET_ID with SetIdCommand but is sent without an id appended.
    super(CommandCode.GET_SET_ID.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }

  /**
   * It creates the response to the command
   * @return
   */
  public final DataloggerIdResponse createResponse()
  {
    // Call this only after the reply has arrived; a new response is built on each call.
    return new DataloggerIdResponse(super.getResponseText());
  }
}
