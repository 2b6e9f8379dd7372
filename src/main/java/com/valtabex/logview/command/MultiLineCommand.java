package com.valtabex.logview.command;

import java.util.ArrayList;

import org.apache.commons.logging.LogFactory;

/**
 * Command that results in a multiple line response.  The line responses are stored in a list.
 */
public abstract class MultiLineCommand extends Command
{
  /**
   * This holds every non-empty reply line in the order it arrived. It is never cleared, so a
   * reused instance keeps its earlier lines.
   */
  private ArrayList lines = new ArrayList();

  /**
   * Constructor to set the actual command text to be sent to the device.
   * @param commandText the command text
   */
  protected MultiLineCommand(String commandText)
  {
    super(commandText);
    LogFactory.getLog(getClass());
  }

  /**
   * Gets the <code>java.util.ArrayList</code> of response lines to this command.
   * @return the <code>ArrayList</code> containing the <code>String</code> response text.
   */
  public final ArrayList getLines()
  {
    // This returns the live list rather than a copy, so callers see lines added later.
    return this.lines;
  }

  /**
   * Overrides of <code>Command#setResponseText(String)</code>; only non-empty lines are stored
   */
  @Override
  public final void setResponseText(String responseText)
  {
    // Null and empty lines are skipped, so blank separator lines never reach the response.
    if ((responseText != null) && (responseText.length() > 0))
    {
      this.lines.add(responseText);
    }
  }

}
