package com.valtabex.logview.command;

/**
 * Command to set the ID in a datalogger
 */
public final class SetIdCommand extends Command
{
  /**
   * This shares GET_SET_ID with GetIdCommand; the appended id is what sets it apart.
   */
  private String id = "";

  /**
   * Constructor
   */
  public SetIdCommand()
  {
    super(CommandCode.GET_SET_ID.toString());
  }

  /**
   * It sets the ID
   * @param id
   */
  public final void setId(String id)
  {
    this.id = id;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText() + this.id;
  }
}
