package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

/**
 * A container class for the logging state response.
 */
public final class LoggingStateResponse extends Command {

  /** whether or not logging has started */
  private boolean logging;


  /**
   * Construct an empty logging state response.
   */
  public LoggingStateResponse() {
    super(CommandCode.GET_NEXT_READ_TIME.toString());
    logging = false;
  }


  /**
   * Construct a new status reponse from the initial response.
   * @param responseText   the status text returned from the receiver
   */
  public LoggingStateResponse(String responseText) {
    this();
    // Only these two exact replies count as logging. Any other text, including null, leaves
    // logging false, because equals is called on the literal.
    logging = "Logging started.".equals(responseText) ||
              "Logging already started!".equals(responseText);
  }


  /**
   * Get whether or not logging has started.
   * @return whether or not logging has started
   */
  public final boolean getLogging() {
    return logging;
  }


  /**
   * Get the command text for this response.
   * @return the command text for this response
   */
  @Override
  public final String toString() {
    return super.getCommandText();
  }
}
