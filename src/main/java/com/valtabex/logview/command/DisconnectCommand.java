package com.valtabex.logview.command;

/**
 * Command to perform a disconnect action
 */
public final class DisconnectCommand extends Command
{
  /**
   * Constructor
   */
  public DisconnectCommand()
  {
    // The text is the code alone, with no argument.
    super(CommandCode.DISCONNECT.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
