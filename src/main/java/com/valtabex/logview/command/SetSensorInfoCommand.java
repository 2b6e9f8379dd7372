/*
 * Builds the sensor-info request: a sensor index and three coefficients fixed at construction are
 * written by toString as index/c1/c2/c3 after the command text.
 */
package com.valtabex.logview.command;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Command to set sensor polynomial conversion
 */
public final class SetSensorInfoCommand extends Command
{
  private int index = 0;
  private double coefficient1 = 0;
  private double coefficient2 = 0;
  private double coefficient3 = 0;

  /**
   * Constructor
   */
  public SetSensorInfoCommand(int index, double coeff1, double coeff2, double coeff3)
  {
    super(CommandCode.SET_SENSOR_INFO.toString());
    this.index = index;
    this.coefficient1 = coeff1;
    this.coefficient2 = coeff2;
    this.coefficient3 = coeff3;
  }

  /**
   * Overrides of <code>Command#toString()</code>
   */
  public final String toString()
  {
    // Locale.US keeps the decimal separator a period whatever the default locale is.
    DecimalFormat format = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
    // At most six fraction digits are kept, rounded, with no trailing zeros: 1.5 gives "1.5",
    // 0.1234567 gives "0.123457" and 2.0 gives "2".
    format.applyPattern("#.######");

    StringBuffer buffer = new StringBuffer(super.getCommandText());
    buffer.append(this.index).append("/");
    buffer.append(format.format(this.coefficient1)).append("/");
    buffer.append(format.format(this.coefficient2)).append("/");
    buffer.append(format.format(this.coefficient3));

    return buffer.toString();
  }
}
