/*
 * Presents the dialog's entries list as a three-column table of logger name, scheduled collection
 * time and status. It keeps no rows of its own, so the table shows whatever the dialog's list
 * holds whenever a data change is fired.
 */
package com.valtabex.logview.dialogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the schedule state table.
 */
final class ScheduleTableModel extends AbstractTableModel 
{
    /** The calling dialog. */
	private SchedulerStatusDialog dialog;

    /**
     * Instantiates a new schedule table model.
     *
     * @param dialog the dialog parent
     */
	ScheduleTableModel(SchedulerStatusDialog dialog) {  
		super();
		this.dialog = dialog;
	} 
  
	/** {@inheritDoc} */
	public final int getColumnCount() {
		return 3;
	} 
	
	/** {@inheritDoc} */
	public final int getRowCount() {
		// Rows follow the list's current order, which the dialog and collection tasks keep sorted
		// by time.
		return dialog.entries.size();
	} 
	
    @Override
	/** {@inheritDoc} */
    public final String getColumnName(int col) {
        switch (col) {
            case 0:
                return "Loggers";
            case 1:
                return "Collection Time";
            case 2:
                return "Status";
            default:
                return null;
        }
    } 
	 
    @Override
	/** {@inheritDoc} */
    public final Object getValueAt(int row, int col) {
		ScheduleEntry entry = (ScheduleEntry) dialog.entries.get(row);
        switch (col) {
            case 0:
                return entry.datalogger.getName();
            case 1:
                // The entry's millisecond time is shown in local time as month/day/year with a
                // 24-hour clock, and a new formatter is created on each call.
                Calendar then = Calendar.getInstance();
                then.clear();
                then.setTimeInMillis(entry.time);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        		return df.format(then.getTime());
            case 2:
                return entry.status;
            default:
                return null;
        }
    } 
}
