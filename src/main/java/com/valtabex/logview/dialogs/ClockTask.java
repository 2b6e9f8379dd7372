/*
 * Timer task that, on each run, formats the current local time as HH:mm:ss and writes it into the
 * status dialog's currentTimeLabel.
 */
package com.valtabex.logview.dialogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

final class ClockTask
		extends TimerTask {
	private SchedulerStatusDialog clock;

	ClockTask(SchedulerStatusDialog clock) {
		this.clock = clock;
	}

	@Override
	public final void run() {
		final Calendar calendar;
		final SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		calendar = Calendar.getInstance();
		this.clock.currentTimeLabel.setText(f.format(calendar.getTime()));
	}
}
