package com.valtabex.logview.command;

/**
 * Command to perform a connect action
 */
public final class ConnectCommand extends Command
{
  /**
   * Constructor
   */
  public ConnectCommand()
  {
    // The text is the code alone, with no argument.
    super(CommandCode.CONNECT.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
