package com.valtabex.logview.records;

import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.datalogger.LoggerSensor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds single-reading ProjectedRecords from comma-separated logger lines, keyed on the converted
 * value.
 */
public class PlainRecordFactory extends DateFormatter{
    private static Log log = LogFactory.getLog(PlainRecordFactory.class);

    /*-------------------------------------------------------------------------
    | Private field parsing routines
    -------------------------------------------------------------------------*/
    private static ProjectedRecord parseReading(String str,
            DateStyle dateStyle, TimeFormat timeFormat, boolean hasSerialNumber,
            ArrayList<LoggerSensor> sensors) {

        // sensors must be non-null and non-empty or this throws. A null first entry skips
        // conversion and Fahrenheit formatting.
        LoggerSensor sensor = sensors.get(0);
        ProjectedRecord record = new ProjectedRecord();
        String[] values = str.split(",");

        int index = 0;
        String date = null;
        String time = "00:00";// In case the user does not want to show time.

        //---------------------------------------------------------------------
        // Serial Number, F1, F2, extra, time, and battery voltage fields
        //---------------------------------------------------------------------
        if (hasSerialNumber || values[0].startsWith("LC"))
            record.fields.add(values[index++]);
        else //No serial number
            record.fields.add("Unknown ID");

        switch (dateStyle) {
            case ORDINAL:
                // No date field or F1 field
                break;
            case F0:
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
                time = new StringBuffer(values[index].substring(0, 2))
                .append(":").append(values[index++].substring(2))
                .append(":").toString();
                if (values[index].length() == 1)
                    time = time + "0";
                time = time + values[index++];
                break;
            case TF1_HH_MM: //HH #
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

        // Get the four value fields
        String serialAddress =  values[index++];
        String extra = values[index++];
        String raw_phi = values[index++];
        String raw_reading = values[index++];

        if (sensor != null){
            try {
                StringBuilder strResult = new StringBuilder();
                Formatter formatter = new Formatter(strResult, Locale.US);

                // The converted result replaces raw_phi and so also becomes the key. When
                // conversion fails, raw_phi keeps its raw text.
                formatter.format(threeDecimalPattern, sensor.convertReading(raw_reading, raw_phi));

                raw_phi = strResult.toString().trim();

            } catch (Exception e) {
                log.error("Error calculating measurement.", e);
            }
            // Applied even when conversion failed above.
            if (sensor.isFahrenheit()){
                extra = LoggerSensor.formatFahrenheit(extra);
                raw_reading = LoggerSensor.formatFahrenheit(raw_reading);
            }
        }

        // The key holds the converted value, while the fields keep the record's column order.
        record.setKey(raw_phi);
        record.addField(date);
        record.addField(time);
        record.addField(serialAddress);
        record.addField(extra);
        record.addField(raw_phi);
        record.addField(raw_reading);
        
        //Optional trailing field
        if (index < values.length){
            // The field is added before the check, so a non-integer without a decimal point throws
            // NumberFormatException to the caller.
            record.addField(values[index]);
            // Throws if a field without a decimal point is not an integer.
            if (!values[index].contains("."))
                Integer.parseInt(values[index]);
        } else {//Placeholder when the trailing field is missing
            // "000" keeps the field count equal to that of records that have a trailing field.
            record.addField("000");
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
        ProjectedRecord rec = (ProjectedRecord) parseReading(text, inDateStyle, inTimeStyle, hasSerial, sensors);
        if (inDateStyle != outDateStyle)
            rec.setSecondField(convertDate(inDateStyle, outDateStyle, rec.getSecondField()));
        return rec;
    }

    /**
     * Parse a record using the first sensor for the conversion.
     */
    @Override
    public final LogRecord parseRecordWithFlag(String str,
            DateStyle dateStyle, TimeFormat timeFormat,
            boolean hasSerial, ArrayList<LoggerSensor> sensors) {

        return parseReading(str, dateStyle, timeFormat, hasSerial, sensors);
    }

    /**
     * Parse a record from a compacted dataset.
     */
    @Override
    public final LogRecord parseRecord(String str,
            DateStyle dateStyle, TimeFormat timeFormat, int track) {
        // Uses fixed positions 0 to 7. Reading comes before phi here, the reverse of parseReading.
        // The key is the unconverted reading.
        ProjectedRecord record = new ProjectedRecord();
        String[] values = str.split(",");

        record.fields.add(values[0]);

        //values[1] and [2] are the date and time fields in the "F1/F2" form.
        String date = formatDate(dateStyle, values[1], values[2]);
        String serialAddress =  values[3];
        String extra = values[4];
        String raw_reading = values[5];
        String raw_phi = values[6];

        record.setKey(raw_reading);
        record.addField(date);
        // ORDINAL omits the time field, shifting later fields one position earlier.
        if (dateStyle != DateStyle.ORDINAL)
            record.addField(formatTime(timeFormat, values[2]));
        record.addField(serialAddress);
        record.addField(extra);
        record.addField(raw_reading);
        record.addField(raw_phi);

        //Optional trailing field
        if (7 < values.length){
            record.addField(values[7]);
            // Throws if a field without a decimal point is not an integer.
            if (!values[7].contains("."))
                Integer.parseInt(values[7]);
        } else //Placeholder when the trailing field is missing
            record.addField("000");
        return record;
    }

}
