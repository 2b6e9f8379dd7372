package com.valtabex.logview.records;

import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.datalogger.LoggerSensor;
import com.valtabex.logview.datalogger.SensorType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds SizedRecords from comma-separated logger lines. The number of fields depends on the
 * projection count: ID, date, time, extra, voltage, then two blocks of count values each.
 */
public class ScaledRecordFactory extends DateFormatter{
    private static Log log = LogFactory.getLog(ScaledRecordFactory.class);

    /*-------------------------------------------------------------------------
    | Private field parsing routines
    -------------------------------------------------------------------------*/

    /**
     * Create the SizedRecord type that matches the projection count.
     * @param projectionCount
     * @return the record, or null if the count is not supported
     */
    private static SizedRecord createRecord(int projectionCount){
        SizedRecord result = null;
        // Only counts 2, 4 and 16 give a record, with 5 + 2 × count fields: 2 → 9, 4 → 13, 16 →
        // 37. Any other count yields null, and the parsers call addField on the result without a
        // check.
        switch (projectionCount){
            case 2:
                result = new Record9();
                break;
            case 4:
                result = new Record13();
                break;
            case 16:
                result = new Record37();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Compact layout is ID, F1, F2, serial address, battery voltage, then two blocks of
     * projectionCount values, then one optional trailing field. A line too short for this throws
     * ArrayIndexOutOfBoundsException.
     */
    private static SizedRecord parseCompact(String str,
        DateStyle dateStyle, TimeFormat timeFormat, int projectionCount) {

        SizedRecord record = createRecord(projectionCount);
        // String.split drops trailing empty strings, so a line ending in a comma has no empty
        // trailing field.
        String[] values = str.split(",");
        int i = 0;

        //---------------------------------------------------------------------
        // Scalar values
        //---------------------------------------------------------------------
        //First the ID
        record.addField(values[i++]);
        //Then F1 and F2
        String F1 = values[i++];
        String F2 = values[i++];
        // F2 feeds both the date here and the time below.
        String date = formatDate(dateStyle, F1, F2);
        //Finally Serial Address and Batt Volt
        String serialAddress = values[i++];
        String battVoltage = values[i++];

        //---------------------------------------------------------
        //Add the beginning fields to the record
        //---------------------------------------------------------
        record.addField(date);
        // ORDINAL records carry no time field, so every later field sits one position earlier than
        // in other styles.
        if (dateStyle != DateStyle.ORDINAL)
            record.addField(formatTime(timeFormat, F2));
        record.addField(serialAddress);
        record.addField(battVoltage);

        //---------------------------------------------------------------------
        // Projected values
        //---------------------------------------------------------------------
        //First block of projected values
        for (int j = 0; j < projectionCount; j++)
                    record.addField(values[i++]);
        //Second block of projected values
        for (int j = 0; j < projectionCount; j++)
                    record.addField(values[i++]);

        //---------------------------------------------------------------------
        // Optional trailing field
        //---------------------------------------------------------------------
        if (i < values.length){
            try {
                record.addField(values[i]);
            } catch (IndexOutOfBoundsException e){
                // Do nothing for now.
            }
        }
        return record;
    }

    /**
     * Layout is an optional ID, date fields, time fields, extra, voltage, a block of readings, a
     * second block of the same length, and an optional trailing field.
     */
    private static SizedRecord parseFields(String str,
            DateStyle dateStyle, TimeFormat timeFormat, boolean hasSerialNumber,
            ArrayList<LoggerSensor> sensors, int projectionCount) {

        SizedRecord record = (SizedRecord) createRecord(projectionCount);
        // Sensor types with a code above this one, except INVALID, are formatted with
        // fourDecimalPattern. All others use threeDecimalPattern.
        SensorType boundarySensorType = SensorType.MEMS;

        String[] values = str.split(",");
        int index = 0;
        String date = null;
        // Kept only when the time format is neither TF0_HHMM nor TF1_HH_MM.
        String time = "00:00";// In case the user does not want to show time.

        //---------------------------------------------------------------------
        // Serial Number, F1, F2, extra, time, and battery voltage fields
        //---------------------------------------------------------------------
        if (hasSerialNumber || values[0].startsWith("LC")){
            // An ID is consumed when the flag is set or the first value starts with "LC".
            // Otherwise the placeholder is used and index stays at 0.
            record.addField(values[index++]);
        } else //No serial number
            record.addField("Unknown ID");

        switch (dateStyle) {
            // With ORDINAL, date stays null and is added to the record as null.
            case ORDINAL:
                // No date field or F1 field
                break;
            case F0:
                // Joins two fields, padding the second to three digits: "24" and "7" give "24007".
                StringBuffer buf = new StringBuffer(values[index++]);
                String next = values[index++];
                switch (next.length()) {
                    case 1:
                        buf.append("00").append(next);
                        break;
                    case 2:
                        buf.append("0").append(next);
                        break;
                    default:
                        buf.append(next);
                        break;
                }
                date = buf.toString();
                break;
            case F1:
                Date fDate;
                try {
                    // Month and day are padded to two digits before parsing. Index still advances
                    // by 3 when parsing fails and date is "unknown".
                    String month = values[index + 1], day = values[index + 2];
                    if (month.length() == 1)
                        month = "0" + month;
                    if (day.length() == 1)
                        day = "0" + day;
                    fDate = compactDateFormat.parse(values[index] + month + day);
                    date = compactDateFormat.format(fDate);
                } catch (ParseException e) {
                    date = "unknown";
                }
                index += 3;
                break;
        }
        switch (timeFormat) {
            case TF0_HHMM: // HHMM #
                // Splits the first field after two characters and pads the second to two digits:
                // "1430" and "5" give "14:30:05". A first field shorter than two characters
                // throws.
                time = new StringBuffer(values[index].substring(0, 2))
                .append(":").append(values[index++].substring(2))
                .append(":").toString();
                if (values[index].length() == 1)
                    time = time + "0";

                time = time + values[index++];
                break;
            case TF1_HH_MM: //HH #
                // Minute and second are padded: "14", "5" and "7" give "14:05:07".
                time = new StringBuffer(values[index++]).append(":").toString();
                if (values[index].length() == 1)
                    time = time + "0";
                time = time + values[index++] + ":";

                //While MM #
                if (values[index].length() == 1)
                    time = time + "0";

                time = time + values[index++];
                break;
            default:
                // One time field, which is skipped. Without date fields, the readings start at
                // index 2, after the ID and the time.
                if (dateStyle == DateStyle.ORDINAL)
                    index = 2;
                else
                    index++;
                break;
        }

        // Get the "extra" and battery voltage fields
        String extra =  values[index++];
        String voltage = values[index++];

        // Record order is ID, date, time, extra, voltage, then the value blocks.
        record.addField(date);
        record.addField(time);
        record.addField(extra);

        //Voltage is formatted like a Fahrenheit value when the first sensor uses Fahrenheit.
        if (sensors != null && sensors.size() > 0)
            if (sensors.get(0).isFahrenheit())
                voltage = LoggerSensor.formatFahrenheit(voltage);

        record.addField(voltage);

        //---------------------------------------------------------------------
        // Projected detail fields
        //---------------------------------------------------------------------
        //First collect the values that follow the readings into "coordinates"
        ArrayList<String> coordinates = new ArrayList<String>(projectionCount);

        // The second block starts projectionCount fields after the readings. It is collected here
        // because each reading is converted with its matching value.
        int axis = index+projectionCount;
        for (int i = 0; i < projectionCount; i++){
            coordinates.add(values[axis++]);
        }
        //Record reading
        //value is the corresponding coordinate
        for (int i = 0; i < projectionCount; i++){
            String rawReading = values[index++];
            String value = coordinates.get(i);

            LoggerSensor sensor;
            if (sensors != null){
                // Readings ending in "-", or equal to "nan" in any case, are kept as they are. The
                // sensors list must have at least projectionCount entries.
                if (!rawReading.endsWith("-")  && !rawReading.equalsIgnoreCase("nan")){

                    sensor = sensors.get(i);
                    if (sensor.getRecord().isEnabled()
                            && (rawReading != null) && !rawReading.equals("---")){

                        try {
                            StringBuilder strResult = new StringBuilder();
                            // Locale.US keeps a point as the decimal separator whatever the
                            // default locale is.
                            Formatter formatter = new Formatter(strResult, Locale.US);

                            // A non-numeric value is replaced by the previous raw value, even if
                            // that is also non-numeric. For the first reading it is replaced by
                            // "-1".
                            if (!NumberUtils.isNumber(value)){
                                if (i > 0)
                                    value = coordinates.get(i-1);
                                else
                                    value = "-1";
                            }

                            String floatFmt;
                            if (sensor.getRecord().getType().getCode() > boundarySensorType.getCode() &&
                                !sensor.getRecord().getType().equals(SensorType.INVALID))
                                floatFmt = DateFormatter.fourDecimalPattern;
                            else
                                floatFmt = DateFormatter.threeDecimalPattern;
                            formatter.format(floatFmt, sensor.convertReading(value, rawReading));

                            // On any exception the raw reading is kept and the error is only
                            // logged.
                            rawReading = strResult.toString().trim();

                        } catch (Exception e) {
                            log.error("Error calculating measurement.", e);
                        }
                    }
                }
            }
            record.addField(rawReading);
        }

        // The second block gets Fahrenheit formatting where the sensor needs it.
        for (int i = 0; i < projectionCount; i++){
            // After the first loop, index points at the start of the second block, so this loop
            // reads the same fields that were collected into coordinates.
            String rawPhi = values[index++];
            String tempCoefficient = rawPhi;
            LoggerSensor sensor;
            if (sensors != null){
                if (!rawPhi.endsWith("-")  && !rawPhi.equalsIgnoreCase("nan")){
                    sensor = sensors.get(i);
                    // Fahrenheit formatting needs both conversion enabled and a Fahrenheit sensor.
                    // Otherwise the raw value is kept.
                    if (sensor.getRecord().isEnabled() && sensor.isFahrenheit())
                        tempCoefficient = LoggerSensor.formatFahrenheit(rawPhi);
                }
            }
            record.addField(tempCoefficient);
        }

        //---------------------------------------------------------------------
        // Optional trailing field
        //---------------------------------------------------------------------
        if (index < values.length){
            try {
                record.addField(values[index]);
            } catch (IndexOutOfBoundsException e){
                // Do nothing for now.
            }
        }
        return record;
    }

    /*-------------------------------------------------------------------------
    | Public Methods
    -------------------------------------------------------------------------*/
    /**
     * Parse a record and convert its date to the output date style if it differs.
     */
    @Override
    public final LogRecord parseRecordFull(String text,
            DateStyle inDateStyle, TimeFormat inTimeStyle,
            DateStyle outDateStyle, TimeFormat outTimeStyle,
            boolean hasSerial, ArrayList<LoggerSensor> sensors,
            int streamCount) {
        SizedRecord rec = (SizedRecord) parseFields(text, inDateStyle, inTimeStyle, hasSerial, sensors, streamCount);
        // The date is the second field, after the ID. Only the date is converted.
        if (inDateStyle != outDateStyle)
            rec.setSecondField(convertDate(inDateStyle, outDateStyle, rec.getSecondField()));
        return rec;
    }

    /**
     * Parse a record with one projection per sensor.
     */
    @Override
    public final LogRecord parseRecordWithFlag(String str,
            DateStyle dateStyle, TimeFormat timeFormat,
            boolean hasSerial, ArrayList<LoggerSensor> sensors) {

        return parseFields(str, dateStyle, timeFormat, hasSerial, sensors, sensors.size());
    }

    /**
     * Parse a record from a compacted dataset.
     */
    @Override
    public final LogRecord parseRecord(String str,
            DateStyle dateStyle, TimeFormat timeFormat, int track) {

        // track is used as the projection count.
        return parseCompact(str, dateStyle, timeFormat, track);
    }

}
