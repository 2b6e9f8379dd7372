package com.valtabex.logview.command.datalogger.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

/**
 * A container class for the C Cell / External Battery Voltage query command.
 */
public final class DcellBatteryResponse extends Command {

  /** the voltage of the battery */
  private String voltage;


  /**
   * Constructor for creating a new response.
   */
  public DcellBatteryResponse() {
    super(CommandCode.GET_DCELL_BATTERY_VOLTS.toString());
    // Starts as an empty string, so getVoltage on an empty response never returns null.
    voltage = "";
  }


  /**
   * Construct a new status reponse from the initial response.
   * @param responseText   the status text returned from the receiver
   */
  public DcellBatteryResponse(String responseText) {
    // Everything after "Battery Voltage = " is kept as text, unparsed, e.g. "Battery Voltage =
    // 12.6" gives "12.6". Any trailing units or text are kept too.
    this();
    // The battery voltage value is the last portion of the line
    int index = responseText.indexOf("Battery Voltage = ");
    if (index >= 0) {
      voltage = responseText.substring(index + "Battery Voltage = ".length());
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
