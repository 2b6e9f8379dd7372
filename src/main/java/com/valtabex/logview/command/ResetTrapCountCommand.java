package com.valtabex.logview.command;

/**
 * Command to reset the trap count
 */
public final class ResetTrapCountCommand extends Command
{
  /**
   * Constructor
   */
  public ResetTrapCountCommand()
  {
    // The text is the command code alone; this command takes no argument.
    super(CommandCode.RESET_TRAP_COUNT.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
