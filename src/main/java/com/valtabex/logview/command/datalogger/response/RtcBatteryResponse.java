package com.valtabex.logview.command.datalogger.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

/**
 * A container class for the Lithium Cell Voltage query command.
 */
public final class RtcBatteryResponse extends Command {

  /** the voltage of the battery */
  private String voltage;


  /**
   * Constructor for creating a new response.
   */
  public RtcBatteryResponse() {
    super(CommandCode.GET_RTC_BATTERY_VOLTS.toString());
    // Starts as an empty string, so getVoltage on an empty response never returns null.
    voltage = "";
  }


  /**
   * Construct a new status reponse from the initial response.
   * @param responseText   the status text returned from the receiver
   */
  public RtcBatteryResponse(String responseText) {
    // Everything after "Lithium Cell Voltage = " is kept as unparsed text, e.g. "Lithium Cell
    // Voltage = 3.1" gives "3.1", including any trailing characters.
    this();
    // The battery voltage value is the last portion of the line
    int index = responseText.indexOf("Lithium Cell Voltage = ");
    if (index >= 0) {
      voltage = responseText.substring(index + "Lithium Cell Voltage = ".length());
    }
  }


  /**
   * Get the voltage for this reponse text.
   * @return the voltage for this reponse text
   */
  public final String getVoltage() {
    return voltage;
  }


  /**
   * Get the command text for this response.
   * @return the command text for this response
   */
  @Override
  public final String toString() {
    return super.getCommandText();
  }
}
