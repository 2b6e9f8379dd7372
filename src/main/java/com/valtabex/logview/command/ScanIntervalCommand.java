package com.valtabex.logview.command;

/**
 * Command to set the scan interval
 */
public final class ScanIntervalCommand extends Command
{
  /**
   * This stays 0 unless setScanInterval is called before sending.
   */
  private int scanInterval = 0;

  /**
   * It sets the scan interval for the command
   * @param interval
   */
  public final void setScanInterval(int interval)
  {
    this.scanInterval = interval;
  }

  /**
   * Constructor
   */
  public ScanIntervalCommand()
  {
    super(CommandCode.GET_SET_SCAN_INTERVAL.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // This shares GET_SET_SCAN_INTERVAL; the value is always appended in decimal.
    return super.getCommandText() + this.scanInterval;
  }
}
