package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.LoggingStateResponse;

/**
 * Command used to Start Logging.
 */
public class StartLoggingCommand extends TimeCommand
{
  /**
   * Constructor
   */
  public StartLoggingCommand()
  {
    // The implicit super() of StartLoggingAtCommand also lands here, so both send START_LOGGING.
    super(CommandCode.START_LOGGING.toString());
  }

  /**
   * Gets the command as text
   */
  public String toString()
  {
    return super.getCommandText();
  }
  
  /**
   * Gets the response to the command.
   */
  @Override
  public LoggingStateResponse getResponse()
  {
    // This wraps the raw reply text; a new response object is built on every call.
    LoggingStateResponse response = new LoggingStateResponse(super.getResponseText());
    return response;
  }

}
