/*
 * Notified by LogTableModel.addRow with each record, after the insert event.
 */
package com.valtabex.logview.util;

import com.valtabex.logview.records.LogRecord;

public interface RowListener {
	
	public void rowAdded(LogRecord logRecord);

}
