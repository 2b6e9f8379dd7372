package com.valtabex.logview.command;

/**
 * Command to set the number format in array output
 */
public final class SetArrayNumberDisplayCommand extends Command
{
  /**
   * Constructor
   */
  public SetArrayNumberDisplayCommand()
  {
    super(CommandCode.SET_ARRAY_NUMBER_DISPLAY.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // A 0 is always appended, so the text sent is the code followed by "0".
    return super.getCommandText() + "0";
  }
}
