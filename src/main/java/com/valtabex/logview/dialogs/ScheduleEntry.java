package com.valtabex.logview.dialogs;

import java.util.Calendar;

import com.valtabex.logview.config.Datalogger;

/**
 * Container for a scheduled collection.
 */
final class ScheduleEntry 
{
    /** Position of entry in schedule list. */
	public int position = 0;

    /** The datalogger for this entry. */
	public Datalogger datalogger;
	
    /** Status of the collection. */
	public String status = "Not Started Yet";

    /** Scheduled time of the collection. */
	public long time = 0;

    /**
     * Instantiates a new schedule entry.
     *
     * @param p the position
     * @param logger the datalogger
     * @param currentTime the current time
     */
	public ScheduleEntry(int p, Datalogger logger, Calendar currentTime)
	{
		// The stored position is one more than the argument. Passing 0 gives 1, and a repeat built
		// from position n gets n + 1.
		position = p +1;
		datalogger = logger; 
		
		// Set timing
		Calendar scheduleTime = Calendar.getInstance();
		// Today's date at the scheduled hour and minute. Seconds are zeroed; milliseconds keep the
		// current value.
		scheduleTime.set(Calendar.HOUR_OF_DAY, datalogger.getScheduleHours());
		scheduleTime.set(Calendar.MINUTE, datalogger.getScheduleMinutes());
		scheduleTime.set(Calendar.SECOND, 0);
		time = scheduleTime.getTimeInMillis();
		// A time already past today moves to tomorrow, 86,400,000 ms later.
		if(time < currentTime.getTimeInMillis()) {
			time += 24 * 3600 * 1000;
		}
		
		// Offset repeat entries by the repeat interval for each earlier position.
		if(position > 1) {
			// A 1.5 h interval at position 3 adds 2 * 5,400,000 = 10,800,000 ms.
			long diffHours = (position - 1) * (long) (datalogger.getSchedRepeatInterval() * 3600000.0);
			time += diffHours;
		}
	}
}
