package com.valtabex.logview.command;

/**
 * Command to set linear conversion
 */
public final class SetLinearConversionCommand extends Command
{
  /**
   * Constructor
   */
  public SetLinearConversionCommand()
  {
    // The text is the code alone, with no argument.
    super(CommandCode.SET_LINEAR_CONVERSION.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
