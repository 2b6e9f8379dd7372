package com.valtabex.logview.command;

/**
 * Command to create trap acknowledges
 */
public final class AcknowledgeCommand extends Command
{
  /**
   * Constructor
   */
  public AcknowledgeCommand()
  {
    // A fixed "Y" is used instead of a CommandCode value, with no argument.
    super("Y");
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
