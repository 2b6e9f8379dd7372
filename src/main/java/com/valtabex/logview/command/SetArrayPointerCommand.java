package com.valtabex.logview.command;

/**
 * Command to set the array pointer
 */
public final class SetArrayPointerCommand extends Command
{
  /**
   * This stays 0 when the no-argument constructor is used.
   */
  private int pointer = 0;

  /**
   * Constructor
   */
  public SetArrayPointerCommand()
  {
    super(CommandCode.SET_ARRAY_POINTER.toString());
  }

  /**
   * Constructor
   */
  public SetArrayPointerCommand(int pointer)
  {
    this();
    this.pointer = pointer;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // The pointer is appended in decimal; for example, 250 gives the code followed by "250".
    return super.getCommandText() + this.pointer;
  }
}
