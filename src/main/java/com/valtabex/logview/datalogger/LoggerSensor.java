/*
 * Wraps one configured Sensor by reference, so changes made through getRecord reach the same
 * object the configuration holds. It exposes the sensor's temperature unit, index, save and
 * refresh. convertReading applies the sensor's temperature correction to a reading pair, and
 * formatFahrenheit turns a Celsius string into Fahrenheit text with one decimal.
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ConfigurationController;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;

public final class LoggerSensor
    extends LoggingBase
{
    /**
     * Never checked for null; the other instance methods except refresh dereference it directly.
     */
    protected Sensor sensor = null;

    private static DecimalFormat df = new DecimalFormat("##0.0");

    public LoggerSensor(Sensor _sensor)
    {
        this.sensor = _sensor;
    }

    public final Sensor getRecord()
    {
        return sensor;
    }

    public final boolean isFahrenheit()
    {
        return sensor.isConvertTempToFahrenheit();
    }

    public final int getIndex()
    {
        return sensor.getIndex();
    }

    /**
     * Saves the wrapped sensor. A failed save is only logged.
     */
    public final void save()
    {
        try {
            sensor.save();
        }
        catch (ConfigParseException pe) {
            log.error("Unable to save sensor " + sensor.getName(), pe);
        }
    }

    /**
     * Shows the wrapped sensor's current settings in the project explorer.
     */
    public final void refresh()
    {
        ConfigurationController.refresh();
    }

    /**
     * Applies the sensor's temperature correction, when enabled, to the
     * second value using the temperature given as the first value.
     */
    public final double convertReading(String dlReading,
                                       String tempReading)
    {
        // When either string is null or empty: an empty temperature string gives 0.0, and
        // otherwise the parsed temperature string is returned as it is. Text that does not parse
        // throws NumberFormatException.
        double result = 0.0;
        if (dlReading == null || dlReading.length() <= 0 ||
            tempReading == null || tempReading.length() <= 0) {
            if (tempReading == null || tempReading.length() == 0) {
                return result;
            }
            else {
                result = Double.parseDouble(tempReading);
                return result;
            }
        }
        else {
            double rawReading = Double.parseDouble(dlReading);
            double offsetTemp = Double.parseDouble(tempReading);
            if (this.sensor.isApplyTempCorrection()) {
                double baseTemp = this.sensor.getInitialTemp();
                double tcNumerator = sensor.getTempFactor();
                double gageFactor = sensor.getConversionFactor();
                if (sensor.isConvertTempToFahrenheit()) {
                    // An initial temperature kept in Fahrenheit is converted to Celsius first, so
                    // 68 becomes 20.
                    baseTemp = (baseTemp - 32.0) / 1.8;
                }
                // For example, a reading of 25, initial temperature 20, factor 0.5 and conversion
                // factor 2 give a correction of 5, so a second value of 100 becomes 105.
                double tempCorrection = ((rawReading - baseTemp) *
                                          tcNumerator *
                                          gageFactor);
                result = offsetTemp + tempCorrection;
            }
            else {
                result = Double.parseDouble(tempReading);
            }
        }
        return result;
    }

    public static String formatFahrenheit(String rawReading)
    {
        // An empty or null input returns an empty string. For example, "20" gives "68.0" and "-40"
        // gives "-40.0". Locale.US keeps a point as the decimal separator, and trim removes any
        // width padding.
        if (rawReading == null || rawReading.length() <= 0) {
            return "";
        }
        double result = Double.parseDouble(rawReading);
        double baseTemp = (result * 1.8) + 32.0;
        StringBuilder sb = new StringBuilder();
        Formatter fmtr = new Formatter(sb,
                                       Locale.US);
        fmtr.format("%3.1f", baseTemp);
        return sb.toString().trim();
    }
}
