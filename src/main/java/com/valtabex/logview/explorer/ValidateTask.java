/*
 * Writes one record into its channel's row of the panel's fixed-row model on the Swing event
 * thread, then revalidates the table so the new values are laid out.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.records.LogRecord;

final class ValidateTask implements Runnable {
	private RowChangeListener listener;
	private LogRecord info;

	ValidateTask(RowChangeListener listener, LogRecord info) {
		this.listener = listener;
		this.info = info;
	}

	@Override
	public final void run() {
		this.listener.outer.channelModel.setRow(this.info, this.listener.index);
		this.listener.outer.mainTable.validate();
	}
}
