package com.valtabex.logview.command;

/**
 * Command used to enable monitor mode
 */
public final class EnableMonitorCommand extends Command
{
  /**
   * Constructor
   */
  public EnableMonitorCommand()
  {
    // The text is the code alone, with no argument.
    super(CommandCode.SET_MONITOR_ENABLE.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
