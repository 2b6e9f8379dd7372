package com.valtabex.logview.command;

/**
 * Command to stop logging at a specific time.
 */
public final class StopLoggingAtCommand extends StopLoggingCommand
{
  private String time;

  /**
   * Constructor.
   * @param time the time to stop the logging.
   */
  public StopLoggingAtCommand(String time)
  {
    // Unlike StartLoggingAtCommand, the time is stored exactly as given, with no padding.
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
   * Validates the time requested with this command to stop logging at the desired time.
   * @return <code>true</code> if the time is valid, otherwise <code>false</code>.
   */
  public final boolean isValid()
  {
    // This checks the same unpadded text that toString appends.
    return StopLoggingCommand.isValidTime(time);
  }
}
