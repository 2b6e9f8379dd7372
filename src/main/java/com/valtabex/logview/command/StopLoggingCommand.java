package com.valtabex.logview.command;

/**
 * Command to stop logging.
 */
public class StopLoggingCommand extends TimeCommand
{
  /**
   * Constructor
   */
  public StopLoggingCommand()
  {
    // The implicit super() of StopLoggingAtCommand also uses this code.
    super(CommandCode.STOP_LOGGING.toString());
  }

  /**
   * Gets the full command text for this command. 
   */
  public String toString()
  {
    return super.getCommandText();
  }
}
