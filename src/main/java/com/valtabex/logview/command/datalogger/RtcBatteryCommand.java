package com.valtabex.logview.command.datalogger;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.datalogger.response.RtcBatteryResponse;

/**
 * Convenience class for the Lithium Cell Voltage command.
 */
public final class RtcBatteryCommand extends Command {


  /**
   * Constructor for creating a new command.
   */
  public RtcBatteryCommand() {
    super(CommandCode.GET_RTC_BATTERY_VOLTS.toString());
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
   * Create a new RtcBatteryResponse object using the response text that
   * this command holds.
   * @return a new RtcBatteryResponse object for this command
   */
  public final RtcBatteryResponse toRtcBattery() {
    // Parses the response text held at call time. A new response object is built on every call.
    return new RtcBatteryResponse(super.getResponseText());
  }
}
