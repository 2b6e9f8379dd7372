/*
 * Builds the wrap-format request by appending "1" to the command text when wrapping was enabled at
 * construction, and "0" otherwise.
 */
package com.valtabex.logview.command;

/**
 * Command to set wrap format
 */
public final class SetWrapFormatCommand extends Command
{
  private boolean enabled = true;

  /**
   * Constructor
   */
  public SetWrapFormatCommand(boolean enabled)
  {
    super(CommandCode.SET_WRAP_FORMAT.toString());
    this.enabled = enabled;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText() + (this.enabled ? "1" : "0");
  }
}
