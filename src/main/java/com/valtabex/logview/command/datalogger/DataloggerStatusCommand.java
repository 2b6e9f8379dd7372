package com.valtabex.logview.command.datalogger;

import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.MultiLineCommand;
import com.valtabex.logview.command.datalogger.response.DataloggerStatusResponse;

/**
 * Convenience class for the DataLogger Status command.
 */
public final class DataloggerStatusCommand extends MultiLineCommand {


  /**
   * Constructor for creating a new command.
   */
  public DataloggerStatusCommand() {
    super(CommandCode.GET_DATALOGGER_STATUS.toString());
  }


  /**
   * Get the command text for this command.
   * @return the command text for this command 
   */
  @Override
  public final String toString() {
    return super.getCommandText();
  }


  /**
   * Create a new DataloggerStatusResponse object using the response text that
   * this command holds.
   * @return a new DataloggerStatusResponse object for this command
   */
  public final DataloggerStatusResponse toStatus() {
    // The status reply spans several lines, so the response is built from the collected lines
    // rather than from a single response text.
    return new DataloggerStatusResponse(super.getLines());
  }
}
