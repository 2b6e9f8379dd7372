package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.NextReadTimeResponse;

/**
 * Command to obtain the time of the next reading.
 */
public final class GetNextReadTimeCommand extends Command
{
  /**
   * Constructor
   */
  public GetNextReadTimeCommand()
  {
    // The text is the code alone; the time comes back in the reply.
    super(CommandCode.GET_NEXT_READ_TIME.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }

  /**
   * Creates the command response
   * @return
   */
  public final NextReadTimeResponse createResponse()
  {
    // Call this only after the reply has arrived; a new response is built on each call.
    return new NextReadTimeResponse(super.getResponseText());
  }
}
