package com.valtabex.logview.dialogs;

import java.util.Comparator;

/**
 * Comparator for ordeing schedules.
 */
final class ScheduleComparator implements Comparator 
{
    /**
     * Instantiates a new schedule comparator.
     */
	public ScheduleComparator() {}   
 
    /** {@inheritDoc} */
	public final int compare(Object o1, Object o2) {
		ScheduleEntry e1 = (ScheduleEntry) o1;
		ScheduleEntry e2 = (ScheduleEntry) o2;
		// Ascending by scheduled time, earliest first.
		return e1.time < e2.time ? -1 : (e1.time > e2.time ? 1 : 0);
	} 
}
