package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.ArrayPointerResponse;

/**
 * Command to obtain the array pointer
 */
public final class GetArrayPointerCommand extends Command
{
  /**
   * Constructor
   */
  public GetArrayPointerCommand()
  {
    super(CommandCode.GET_ARRAY_POINTER.toString());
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
  public final ArrayPointerResponse createResponse()
  {
    // Call this only after the reply has arrived; a new response is built on each call.
    return new ArrayPointerResponse(super.getResponseText());
  }
}
