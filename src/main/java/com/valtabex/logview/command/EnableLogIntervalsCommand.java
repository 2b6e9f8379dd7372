package com.valtabex.logview.command;

/**
 * Command to Enable log intervals
 */
public final class EnableLogIntervalsCommand extends Command
{
  /**
   * Constructor
   */
  public EnableLogIntervalsCommand()
  {
    // The text is the code alone, with no argument.
    super(CommandCode.SET_LOG_INTERVALS_ENABLE.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
