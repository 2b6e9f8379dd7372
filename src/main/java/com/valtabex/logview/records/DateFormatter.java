/*
 * Turns dates and times taken from log lines into the styles chosen for display or export, and
 * builds matching column headers; subclasses implement the three parse methods that produce
 * LogRecord objects. Most dates are first parsed from the day-of-year form yyyyDDD (or yyyyMMdd in
 * convertDate) into a Date and then printed with one of the static formats. Those formats are
 * shared static state: once setDateSeparator replaces the month-first and day-first formats, every
 * later formatDate or convertDate call, from any subclass, prints with the new separator.
 */
package com.valtabex.logview.records;

import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.SeparatorType;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.datalogger.LoggerSensor;
import com.valtabex.logview.util.AppUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class DateFormatter
{
    private static final DecimalFormat formatter = new DecimalFormat("##0.0000");
    /**
     * Parsing uses SimpleDateFormat's default leniency, so an out-of-range day such as 366 in a
     * non-leap year rolls into the following year instead of producing "unknown".
     */
    private static DateFormat julianDateFormat  = new SimpleDateFormat("yyyyDDD");
    private static DateFormat julianCommaFormat = new SimpleDateFormat("yyyy,DDD");
    private static DateFormat julianTimeFormat = new SimpleDateFormat("yyyyDDD HH:mm:ss");
    private static DateFormat slashDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private static DateFormat dayFirstDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private static DateFormat isoCommaFormat = new SimpleDateFormat("yyyy,MM,dd");
    protected static DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static DateFormat isoDashFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat altJulianDateFormat = new SimpleDateFormat("yyyy, DDD");
    /**
     * Width-10 patterns for String.format: 3.14159 becomes "     3.142" with three decimals and "
     * 3.1416" with four.
     */
    protected static String threeDecimalPattern = "%10.3f";
    protected static String fourDecimalPattern = "%10.4f";

    /**
     * Rebuilds only the month-first and day-first formats; the ISO and comma formats keep their
     * own separators. INVALID falls back to the slash symbol, and a null separator throws
     * NullPointerException at the enum switch.
     */
    public static void setDateSeparator(SeparatorType separator) {
        String sepDate = null;
        switch (separator) {
        case SLASH:
            sepDate = SeparatorType.SLASH.getSymbol();
            break;
        case DASH:
            sepDate = SeparatorType.DASH.getSymbol();
            break;
        case DOT:
            sepDate = SeparatorType.DOT.getSymbol();
            break;
        case INVALID:
            sepDate = SeparatorType.SLASH.getSymbol();
            break;
        }
        // With separator symbol s the patterns become MM s dd s yyyy and dd s MM s yyyy, and they
        // stay in effect for all callers until the next call.
        slashDateFormat = new SimpleDateFormat("MM" + sepDate + "dd" + sepDate + 
                                               "yyyy");
        dayFirstDateFormat = new SimpleDateFormat("dd" + sepDate + "MM" + sepDate + 
                                               "yyyy");
    }
    
    public abstract LogRecord parseRecord(String sourceLine, 
            DateStyle originalDateFormat, TimeFormat originalTimeFormat, int ordinal);
    
    public abstract LogRecord parseRecordWithFlag(String sourceLine, 
            DateStyle exportDateFormat, TimeFormat exportTimeFormat, boolean breakUp, 
            ArrayList<LoggerSensor> columns);

    public abstract LogRecord parseRecordFull(String sourceLine, 
            DateStyle exportDateFormat, TimeFormat exportTimeFormat, 
            DateStyle originalDateFormat, TimeFormat originalTimeFormat, 
            boolean breakUp, ArrayList<LoggerSensor> columns, int ordinal);

    /**
     * Reformats a date given as "yyyyDDD" in the given style.
     * @param df target style
     * @param julianDate date as "yyyyDDD"
     * @param time time of day, used only by the ordinal style
     */
    protected static String formatDate(DateStyle df, String julianDate, String time)
    {
        // Styles with no case below, such as MM_DD_YYYY, return this empty string; a julianDate
        // that fails to parse returns "unknown" instead.
        String retval = "";
        Date date = null;
        switch (df)
        {
            case EURO:
                try {
                    date = julianDateFormat.parse(julianDate);
                    retval = dayFirstDateFormat.format(date);
                }
                catch (ParseException pe) {
                    retval = "unknown";
                }
                break;
            // Both styles keep the day-of-year form but split year and day with a comma, matching
            // the two columns dateHeader names for them.
            case F0:
            case VDV:
                try {
                    date = julianDateFormat.parse(julianDate);
                    retval = julianCommaFormat.format(date);
                }
                catch (ParseException pe) {
                    retval = "unknown";
                }
                break;
            case F1:
                try {
                    date = julianDateFormat.parse(julianDate);
                    retval = slashDateFormat.format(date);
                }
                catch (ParseException pe) {
                    retval = "unknown";
                }
                break;
            // Prints year, month and day as three comma-separated values rather than the slash
            // form F1 uses.
            case F1_EXPORT:
                try {
                    date = julianDateFormat.parse(julianDate);
                    retval = isoCommaFormat.format(date);
                }
                catch (ParseException pe) {
                    retval = "unknown";
                }
                break;
            case  ISO:
                try {
                    date = julianDateFormat.parse(julianDate);
                    retval = isoDashFormat.format(date);
                }
                catch (ParseException pe) {
                    retval = "unknown";
                }
                break;
            // Requires time as HH:mm:ss, because it is joined to the date with a space and parsed
            // by the yyyyDDD HH:mm:ss format; the returned text comes from AppUtils.formatDate.
            case ORDINAL:
                try{ 
                    retval = AppUtils.formatDate(
                            julianTimeFormat.parse(julianDate + " " + time));
                }
                catch (ParseException pe){
                    retval = "unknown";
                }
                
        }
        return retval;
    }

    protected static String convertDate(DateStyle oldDateFormat, 
            DateStyle newDateFormat, String standardDate) {
        // Stays null when the old style is neither F0 nor F1 or the new style is not one of the
        // five handled, and becomes "unknown" when standardDate fails to parse.
        String result = null;
        Date convDate = null;
        switch (oldDateFormat) {
        // F0 input is day-of-year yyyyDDD and F1 input is compact yyyyMMdd; in both branches
        // MM_DD_YYYY and F1 print the same month-first form.
        case F0:
            try {
                convDate = julianDateFormat.parse(standardDate);
                switch (newDateFormat) {
                case MM_DD_YYYY:
                    result = slashDateFormat.format(convDate);
                    break;
                case ISO:
                    result = isoDashFormat.format(convDate);
                    break;
                case F0:
                    result = julianDateFormat.format(convDate);
                    break;
                case F1:
                    result = slashDateFormat.format(convDate);
                    break;
                case EURO:
                    result = dayFirstDateFormat.format(convDate);
                    break;
                }
            }
            catch (ParseException pe) {
                result = "unknown";
            }
            break;
        case F1:
            try {
                convDate = compactDateFormat.parse(standardDate);
                switch (newDateFormat) {
                case MM_DD_YYYY:
                    result = slashDateFormat.format(convDate);
                    break;
                case ISO:
                    result = isoDashFormat.format(convDate);
                    break;
                case F0:
                    // DateFormat.format accepts a Number as milliseconds, so passing getTime()
                    // prints the same text as passing the Date.
                    result = julianDateFormat.format((Long)convDate.getTime());
                    break;
                case F1:
                    result = slashDateFormat.format(convDate);
                    break;
                case EURO:
                    result = dayFirstDateFormat.format(convDate);
                    break;
                }
            }
            catch (ParseException pe) {
                result = "unknown";
            }
        }
        return result;
    }

    protected static String formatTime(TimeFormat tf, String hhmmss) {
        String result = null;
        StringBuffer sb = null;
        switch (tf) {
        // Drops the first colon and turns the second into a comma, so "12:34:56" becomes
        // "1234,56", the two columns timeHeader names; input without colons passes through
        // unchanged. A null hhmmss throws NullPointerException here and in the next two cases.
        case TF0_HHMM:
            if (hhmmss.contains(":")) {
                result = hhmmss.replaceFirst(":","").replaceFirst(":", ",");
            }
            else {
                result = hhmmss;
            }
            break;
        // Every colon becomes a comma ("12:34:56" gives "12,34,56"), four bare digits "1234" give
        // "12,34", and any other input falls back to "00:00", which keeps its colon.
        case TF1_HH_MM:
            if (hhmmss.contains(":")) {
                result = hhmmss.replace(":", ",");
                break;
            } 
            else if (hhmmss.length() == 4) {
                // four digits without a separator
                sb = new StringBuffer();
                sb.append(hhmmss.substring(0, 2));
                sb.append(",");
                sb.append(hhmmss.substring(2));
                result = sb.toString();
            }
            else 
                    result = "00:00";
            break;
        // Keeps colon-separated input as it is and inserts a colon into four bare digits ("1234"
        // gives "12:34"); other input gives "00:00".
        case TF2_HH_MM:
            if (hhmmss.contains(":")) {
                result = hhmmss;
            }
            else if (hhmmss.length() == 4) {
                // four digits without a separator
                sb = new StringBuffer();
                sb.append(hhmmss.substring(0, 2));
                sb.append(":");
                sb.append(hhmmss.substring(2));
                result = sb.toString();
            }
            else 
                    result = "00:00";
            break;
        default:
            result = "00:00";
        }
        return result;
    }
    
    /**
     * The result always ends with fs so the next column can follow directly; F1 with "," gives
     * "Year,Month,Day,", and styles without a case give only fs.
     */
    public static String dateHeader(DateStyle df, String fs) {
        String result = "";
        switch(df) {
        case F0:
        case VDV:
            result = "Year" + fs + "Julian Day";
            break;
        case F1:
            result = "Year" + fs + "Month" + fs + "Day";
            break;
        case ORDINAL:
            result = "Year" + fs + "Date and Time";
        }
        return result + fs;
    }
    
    /**
     * TF0_HHMM yields two columns and TF1_HH_MM three, mirroring how formatTime splits the time;
     * TF2_HH_MM and any other format yield only fs.
     */
    public static String timeHeader(TimeFormat tf, String fs) {
        String result = "";
        switch (tf) {
        case TF0_HHMM:
            result = "Hours and Minutes" + fs + "Seconds";
            break;
        case TF1_HH_MM:
            result = "Hour" + fs + "Minute" + fs + "Seconds";
            break;
        }
        return result + fs;
    }


}
