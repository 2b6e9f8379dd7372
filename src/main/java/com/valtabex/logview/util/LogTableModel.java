/*
 * Swing table model over a growing list of LogRecord rows with six labelled columns. addRow
 * appends a record, fires the insert event and then notifies each registered RowListener. Cell
 * reads catch any lookup failure, log it and return null, and column types are taken from the
 * first row's values. The temperature columns and unit switch between Celsius and Fahrenheit
 * through setFahrenheit.
 */
package com.valtabex.logview.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.jfree.util.Log;

import com.valtabex.logview.records.LogRecord;

public class LogTableModel extends AbstractTableModel
{
    /**
     * Each instance gets its own array, so setFahrenheit relabels columns 3 and 5 for this model
     * only.
     */
    private String[] columnNames = {
                                    "Date",
                                    "Time",
                                    "Battery Voltage",
                                    "Logger Temp (C)",
                                    "Sensor Reading",
                                    "Sensor Temp (C)"
                                   };
    private String temperatureUnit = "C";

    private ArrayList rows = new ArrayList();

    private ArrayList<RowListener> listeners = new ArrayList<RowListener>();


    public LogTableModel(boolean fahrenheit)
    {
        this.setFahrenheit(fahrenheit);
    }

    public final void setFahrenheit(boolean fahrenheit)
    {
        if(fahrenheit)
        {
            columnNames[3] = "Logger Temp (F)";
            columnNames[5] = "Sensor Temp (F)";
            temperatureUnit = "F";
        }
        else
        {
            columnNames[3] = "Logger Temp (C)";
            columnNames[5] = "Sensor Temp (C)";
            temperatureUnit = "C";
        }
    }
    
    public final void addListener(RowListener listener) {
		// Duplicates are ignored by equals, so a listener registered twice is notified once per
		// row.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
    }

    /**
     * The insert event uses the new last index: adding to 4 rows gives size 5 and fires rows 4 to
     * 4, before any listener runs.
     */
    public final synchronized void addRow(LogRecord row){
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);

		//notify listeners
		for (RowListener listener : listeners) {
			listener.rowAdded(row);
		}
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return(columnNames[column]);
    }

    public Class<? extends Object> getColumnClass(int columnIndex) {
    	// With no rows, getValueAt(0, ...) logs the failed lookup and returns null, so every
    	// column reports String.
    	if(null == getValueAt(0, columnIndex)) {
    		return String.class;
    	}
    	return getValueAt(0, columnIndex).getClass();
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public final Date getDate(int row)
    {
    	// Date and time cells are joined with a space, for example 03/15/2020 and 14:05:00 give
    	// 03/15/2020 14:05:00; a missing cell makes the text null null, which fails to parse and
    	// gives null.
    	DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    	
    	Date date;
        String d = (String)getCell(row, LogRecord.getSizeOne());
        String t = (String)getCell(row, LogRecord.getSizeTwo());

        try
        {
        	date = df.parse(d + " " + t);
        }
        catch(ParseException e)
        {
        	date = null;
        }
		return date;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object ret = null;

        try
        {
            // Table columns are shifted by one, so table column 0 reads field 1 of the record.
            ret = ((LogRecord)rows.get(rowIndex)).getField(columnIndex + 1);
        }
        catch(Exception e)
        {
            Log.error("getValueAt error ", e);
        }

        return ret;
    }

    public final Object getCell(int rowIndex, int columnIndex)
    {
        Object ret = null;

        try
        {
            // Unlike getValueAt, the column index is passed to getField unchanged.
            ret = ((LogRecord)rows.get(rowIndex)).getField(columnIndex);
        }
        catch(Exception e)
        {
            Log.error("getValueAt error ", e);
        }

        return ret;
    }



    public void clear()
    {
        if(rows != null && rows.size() > 0)
        {
            // The delete event is fired after the rows are removed from the list.
            int last = rows.size() - 1;
            rows.clear();
            fireTableRowsDeleted(0, last);
        }
    }

    public final LogRecord getLastRow() {
    	// Null when the table is empty.
    	LogRecord record = null;

    	if(rows.size() > 0)
    		record = (LogRecord)rows.get(rows.size() - 1);

    	return record;
    }

    public final String getTemperatureUnit(){
        return temperatureUnit;
    }

}
