/*
 * Base for one parsed log line: an ordered list of string fields plus a key that subclasses set,
 * with toString joining the fields by commas.
 */
package com.valtabex.logview.records;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class LogRecord
{
    private static final DecimalFormat formatter  = new DecimalFormat("##0.00000");

    protected String     key;
    protected ArrayList  fields;

    protected final void setKey(String key) { this.key = key; }
    
    protected LogRecord(int initialSize) { 
        fields = new ArrayList(initialSize);
    }
    
    /**
     * Lines beginning with "Logger ID" or "Date" count as column headers rather than data; the
     * test is case-sensitive.
     */
    public static boolean isHeaderLine(String line) {
        return line.startsWith("Logger ID") || line.startsWith("Date");
    }
    
    protected final void addField(String f) { 
        fields.add(f);
    }
    
    /**
     * Casts to String, so a non-String element in the raw list throws ClassCastException; an
     * offset past the end throws IndexOutOfBoundsException.
     */
    public final String  getField(int offset) { 
        return (String)fields.get(offset);
    }
    
    public final String getKey() { 
        return key; 
    }
    
    /**
     * Requires at least two fields.
     */
    protected final String getSecondField() {
        return (String)fields.get(1); 
    }
    
    protected final void setSecondField(String f) {
        fields.set(1, f);
    }

    public static int getSizeFive() {
        return 5;
    }

    public static int getSizeThree() {
        return 3;
    }

    public static int getSizeSix() {
        return 6;
    }

    public static int getSizeOne() {
        return 1;
    }

    public static int getSizeTwo() {
        return 2;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (String s : (ArrayList<String>)fields) {
            sb.append(s).append(",");
        }
        // Cuts the trailing comma, so fields a and b give "a,b"; with no fields the empty buffer
        // is returned.
        if (fields.size() > 0) {
            return sb.toString().substring(0, sb.length()-1);
        }
        else {
            return sb.toString();
        }
    }
}
