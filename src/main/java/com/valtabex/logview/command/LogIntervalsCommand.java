/*
 * Builds the set-log-intervals request: the three interval counts fixed at construction are
 * appended to the command text, separated by slashes, when toString is called.
 */
package com.valtabex.logview.command;

/**
 * Command to set the log interval
 */
public final class LogIntervalsCommand extends Command
{
  private int firstInterval = 0;
  private int secondInterval = 0;
  private int thirdInterval = 0;

  /**
   * Constructor
   */
  private LogIntervalsCommand()
  {
    super(CommandCode.GET_SET_LOG_INTERVALS.toString());
  }

  /**
   * Constructor
   * @param firstInterval
   * @param secondInterval
   * @param thirdInterval
   */
  public LogIntervalsCommand(int firstInterval, int secondInterval, int thirdInterval)
  {
    super(CommandCode.GET_SET_LOG_INTERVALS.toString());
    this.firstInterval = firstInterval;
    this.secondInterval = secondInterval;
    this.thirdInterval = thirdInterval;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer(super.getCommandText());
    // With intervals 5, 10 and 15 the result is the command text followed by "5/10/15"; ints are
    // written in plain decimal, and a negative value keeps its minus sign.
    buffer.append(this.firstInterval).append("/");
    buffer.append(this.secondInterval).append("/");
    buffer.append(this.thirdInterval);

    return buffer.toString();
  }
}
