package com.valtabex.logview.command;

/**
 * Command to set polynomial conversion
 */
public final class SetPolynomialConversionCommand extends Command
{
  /**
   * Constructor
   */
  public SetPolynomialConversionCommand()
  {
    // The text is the code alone, with no coefficients appended.
    super(CommandCode.SET_POLYNOMIAL_CONVERSION.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }
}
