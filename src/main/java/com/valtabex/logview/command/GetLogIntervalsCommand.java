package com.valtabex.logview.command;

import com.valtabex.logview.response.LengthIterationsResponse;

/**
 * Command to obtain the log interval.
 */
public final class GetLogIntervalsCommand extends MultiLineCommand
{
  /**
   * Constructor
   */
  public GetLogIntervalsCommand()
  {
    // This shares GET_SET_LOG_INTERVALS with LogIntervalsCommand but is sent without intervals.
    super(CommandCode.GET_SET_LOG_INTERVALS.toString());
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    return super.getCommandText();
  }

  /**
   * Creates the command response
   * @return
   */
  public final LengthIterationsResponse createResponse()
  {
    // The response is built from every non-empty line collected so far.
    return new LengthIterationsResponse(super.getLines());
  }
}
