package com.valtabex.logview.command.datalogger;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Convenience class for the Set Sensor Info command.
 */
public final class SetSensorInfoCommand extends Command {

  /** the channel number of the sensor to change */
  private int channel;
  /** whether the sensor type is linear or polynomial */
  private boolean linear;
  /** the sensor type */
  private int type;
  /** the zero value */
  private double zeroValue;
  /** the gain factor */
  private double gainFactor;
  /** the gain offset */
  private double gainOffset;


  /**
   * Constructor for creating a new command.
   * @param channel     the channel number of the sensor to set
   * @param isLinear    whether the sensor type is linear or polynomial
   * @param type        the sensor type
   * @param zeroValue   the zero value
   * @param gainFactor  the gain factor
   * @param gainOffset  the gain offset
   */
  public SetSensorInfoCommand(final int channel, final boolean isLinear, 
                              final int type,
                              final double zeroValue, final double gainFactor, 
                              final double gainOffset) {
    super(CommandCode.SET_SENSOR_INFO.toString());
    this.channel = channel;
    this.linear = isLinear;
    this.type = type;
    this.zeroValue = zeroValue;
    this.gainFactor = gainFactor;
    this.gainOffset = gainOffset;
  }


  /**
   * Build the command text with the slash-separated sensor parameters.
   * @return the command text for this command 
   */
  @Override
  public final String toString() {
    // Locale.US forces '.' as the decimal separator whatever the default locale is.
    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    // Gives up to six fraction digits with no trailing zeros and no grouping, e.g. 3.0 gives "3",
    // 1234.5 gives "1234.5" and 0.1234567 gives "0.123457".
    df.applyPattern("#.######");

    // Parameters follow the command text directly, separated by '/'. For example, channel 2,
    // linear, type 1, values 1.5, 0.25 and 0 append "2/L/1/1.5/0.25/0".
    StringBuffer tmp = new StringBuffer(super.getCommandText());
    tmp.append(channel).append("/");
    tmp.append(linear ? "L" : "P").append("/");
    tmp.append(type).append("/");
    tmp.append(df.format(zeroValue)).append("/");
    tmp.append(df.format(gainFactor)).append("/");
    tmp.append(df.format(gainOffset));
    return tmp.toString();
  }
}
