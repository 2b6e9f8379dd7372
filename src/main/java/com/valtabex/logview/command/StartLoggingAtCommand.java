package com.valtabex.logview.command;

import com.valtabex.logview.command.device.response.LoggingStateResponse;

/**
 * Start Logging command that specifies the start time.
 */
public final class StartLoggingAtCommand extends StartLoggingCommand
{
  /**
   * This holds the time after padding, and both toString and isValid use it.
   */
  private String time;
  
  /**
   * Constructor.
   * @param time the time to start logging.
   */
  public StartLoggingAtCommand(String time)
  {
    // Pads a single-digit hour or minute with a leading zero
    if (time.length() < 5)
    {
      // time must be non-null, and when it is shorter than 5 it must contain ":". A one-digit hour
      // gets the zero, otherwise the minute does; for example, "9:30" becomes "09:30" and "12:5"
      // becomes "12:05".
      String[] digits = time.split(":");
      if (digits[0].length() == 1)
      {
        time = "0" + time;
      }
      else
      {
        digits[1] = "0" + digits[1];
        time = String.join(":", digits);
      }
    }
    this.time = time;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText() + this.time;
  }
  
  /**
   * Overrides of <code>StartLoggingCommand#getResponse()</code>
   */
  @Override
  public final LoggingStateResponse getResponse()
  {
    LoggingStateResponse response = new LoggingStateResponse(super.getResponseText());
    return response;
  }
 
  /**
   * Validates the time requested with this command to start logging at the desired time.
   * @return <code>true</code> if the time is valid, otherwise <code>false</code>.
   */
  public final boolean isValid()
  {
    // This checks the padded text, the same value that toString sends.
    return StartLoggingCommand.isValidTime(this.time);
  }
}
