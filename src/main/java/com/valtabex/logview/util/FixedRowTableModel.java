/*
 * Table model that reports a fixed row count set at construction. Records are placed by index
 * through setRow into its own list, which replaces the base class list for value lookup and
 * clearing.
 */
package com.valtabex.logview.util;

import java.util.ArrayList;

import org.jfree.util.Log;

import com.valtabex.logview.records.LogRecord;

public final class FixedRowTableModel extends com.valtabex.logview.util.LogTableModel {

	private int rowCount = 0;

	final private ArrayList<LogRecord> rows2 = new ArrayList<LogRecord>();

	public FixedRowTableModel(int rowCount, boolean fahrenheit) {

		super(fahrenheit);

		this.rowCount = rowCount;
	}

    /**
     * Fires an update event rather than an insert, because the reported row count never changes.
     */
    public final synchronized void setRow(LogRecord row, int index){
    	// An index equal to the current size appends. A null slot is filled in place, leaving the
    	// later rows where they are.
    	if(rows2.size() < (index + 1)){
    		rows2.add(index, row);
    	}else{
    		rows2.set(index, row);
    	}
		fireTableRowsUpdated(index, index);
    }

    public final int getColumnCount()
    {
        return 6;
    }

    public final int getRowCount()
    {
        // Returned even when fewer rows are stored, so cells of unfilled rows come back as null
        // from getValueAt after the error is logged.
        return rowCount;
    }

    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        Object ret = null;

        try
        {
            // The column is shifted by one as in LogTableModel, so table column 0 reads field 1.
            ret = rows2.get(rowIndex).getField(columnIndex + 1);
        }
        catch(Exception e)
        {
            Log.error("getValueAt error ", e);
        }

        return ret;
    }


    public final void clear()
    {
        if(rows2 != null && rows2.size() > 0)
        {
            int last = rows2.size() - 1;
            rows2.clear();
            fireTableRowsDeleted(0, last);
        }
    }


}
