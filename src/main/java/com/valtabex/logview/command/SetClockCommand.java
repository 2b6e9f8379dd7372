package com.valtabex.logview.command;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Command to update the logger clock with the given date
 */
public final class SetClockCommand extends Command
{
  /**
   * This must be non-null; it is formatted each time toString runs.
   */
  private Date date;

  /**
   * Constructor
   */
  public SetClockCommand(Date date)
  {
    super(CommandCode.SET_CLOCK.toString());
    this.date = date;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // The format is month, day, two-digit year, then 24-hour time, all slash-separated, in the JVM
    // default time zone.
    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy/HH:mm:ss");
    System.out.println(dateFormat.format(date));
    return super.getCommandText() + dateFormat.format(date);
  }
}
