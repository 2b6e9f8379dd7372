package com.valtabex.logview.command;

import com.valtabex.logview.config.DateStyle;

/**
 * Command to set a desired date format
 */
public final class DateFormatCommand extends Command
{
  /**
   * This is null until setFormat is called, and toString reads its code, so setFormat must be
   * called before sending.
   */
  private DateStyle format;

  /**
   * Constructor
   */
  public DateFormatCommand()
  {
    super(CommandCode.DATE_FORMAT.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText() + this.format.getCode();
  }

  /**
   * It sets the date format to send
   * @param format
   */
  public final void setFormat(DateStyle format)
  {
    this.format = format;
  }
}
