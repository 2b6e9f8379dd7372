package com.valtabex.logview.command;

import com.valtabex.logview.config.TimeFormat;

/**
 * Command to set the time format.
 */
public final class TimeFormatCommand extends Command
{  
  /**
   * This is null until setFormat is called, and toString reads its code, so setFormat must be
   * called before sending.
   */
  private TimeFormat format;
  
  /**
   * Constructor
   */
  public TimeFormatCommand()
  {
    super(CommandCode.GET_SET_TIME_FORMAT.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText() + this.format.getCode();
  }

  /**
   * It sets the desired format type
   * @param format
   */  
  public final void setFormat(TimeFormat format)
  {
    this.format = format;
  }
}
