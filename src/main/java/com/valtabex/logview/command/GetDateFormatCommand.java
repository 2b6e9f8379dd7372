package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.DateFormatResponse;

/**
 * Command to obtain the sent date format.
 */
public final class GetDateFormatCommand extends Command
{

  /**
   * Constructor
   */
  public GetDateFormatCommand()
  {
    // This shares DATE_FORMAT with DateFormatCommand but is sent without a format code.
    super(CommandCode.DATE_FORMAT.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }

  /**
   * It creates the response according to the date format.
   * @return
   */
  public final DateFormatResponse createResponse()
  {
    // Call this only after the reply has arrived; a new response is built on each call.
    return new DateFormatResponse(super.getResponseText());
  }
}
