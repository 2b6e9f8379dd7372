package com.valtabex.logview.command;

/**
 * Command specifying the desired baud rate.
 */
public final class SetBaudRateCommand extends Command
{
  /**
   * This stays 0 unless given in the constructor, so the no-argument form sends the code followed
   * by "0".
   */
  private int baudRate = 0;

  /**
   * Constructor.
   */
  public SetBaudRateCommand()
  {
    super(CommandCode.SET_BAUD_RATE.toString());
  }

  /**
   * Constructor.
   * @param baudRate
   */
  public SetBaudRateCommand(int baudRate)
  {
    this();
    this.baudRate = baudRate;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // The rate is appended in decimal; for example, 9600 gives the code followed by "9600".
    return super.getCommandText() + Integer.toString(this.baudRate);
  }
}
