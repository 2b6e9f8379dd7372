package com.valtabex.logview.command;

/**
 * Command to disable log intervals
 */
public final class DisableLogIntervalsCommand extends Command
{
  /**
   * Constructor
   */
  public DisableLogIntervalsCommand()
  {
    // The text is the code alone, with no argument.
    super(CommandCode.SET_LOG_INTERVALS_DISABLE.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
