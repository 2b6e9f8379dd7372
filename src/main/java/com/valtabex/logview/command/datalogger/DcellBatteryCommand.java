package com.valtabex.logview.command.datalogger;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.datalogger.response.DcellBatteryResponse;

/**
 * Convenience class for the C-Cell/External Battery Voltage command.
 */
public final class DcellBatteryCommand extends Command {


  /**
   * Constructor for creating a new command.
   */
  public DcellBatteryCommand() {
    super(CommandCode.GET_DCELL_BATTERY_VOLTS.toString());
  }


  /**
   * Creates a new command object with the given command text.
   * @param cmd   the command text for this command
   */
  public DcellBatteryCommand(String cmd) {
    // Lets a caller build the command from text other than the default battery voltage code.
    super(cmd);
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
   * Create a new DcellBatteryResponse object using the response text that
   * this command holds.
   * @return a new DcellBatteryResponse object for this command
   */
  public final DcellBatteryResponse toDcellBattery() {
    // Parses whatever response text this command holds at call time. A new response object is
    // built on every call.
    return new DcellBatteryResponse(super.getResponseText());
  }
}
