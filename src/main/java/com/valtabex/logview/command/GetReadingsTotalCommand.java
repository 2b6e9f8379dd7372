package com.valtabex.logview.command;

import com.valtabex.logview.config.TotalReadingsType;

/**
 * Command used to get a total reading
 */
public final class GetReadingsTotalCommand extends Command
{
  /**
   * This is RT_8000 until setRate is called; it must not be set to null, because toString reads
   * its code.
   */
  private TotalReadingsType rate = TotalReadingsType.RT_8000;
  /**
   * Constructor
   */
  public GetReadingsTotalCommand()
  {
    super(CommandCode.GET_READINGS_TOTAL.toString());

  }
  /**
   * It sets the desired total reading rate
   * @param rate
   */
  public final void setRate(TotalReadingsType rate)
  {
    this.rate = rate;
  }
  
  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText() + this.rate.getCode();
  }
}
