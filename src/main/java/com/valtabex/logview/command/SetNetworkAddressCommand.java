package com.valtabex.logview.command;

/**
 * Command to set the network address
 */
public final class SetNetworkAddressCommand extends Command
{
  /**
   * This stays 0 until setAddress is called.
   */
  private int address = 0;

  /**
   * Constructor
   */
  public SetNetworkAddressCommand()
  {
    super(CommandCode.SET_NETWORK_ADDRESS.toString());
  }

  /**
   * It sets the new network address
   * @param address
   */
  public final void setAddress(int address)
  {
    this.address = address;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // The address is appended in decimal; for example, 12 gives the code followed by "12".
    return super.getCommandText() + this.address;
  }
}
