/*
 * Receives each new log record for one channel and passes it to the Swing event thread, where
 * ValidateTask writes it into row index of the panel's channel table.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.RowListener;

import javax.swing.SwingUtilities;

final class RowChangeListener implements RowListener{
	
	int index = 0;
	final ChannelTablesPanel outer;
	
	RowChangeListener(ChannelTablesPanel provider, int index){
		this.outer = provider;
		this.index = index;
	}
	
	@Override
	public final void rowAdded(final LogRecord info) {
			SwingUtilities.invokeLater(new 
					ValidateTask(this,info));
	}
}
