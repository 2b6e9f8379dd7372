/*
 * Orders tree items by creation date, parsing each date string with the pattern "MMM dd yyyy", and
 * breaks ties with a case-insensitive name comparison. Descending mode flips only the date order;
 * equal dates always list names in ascending order.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.config.TreeItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

final class DateNameComparator implements Comparator {

    /**
     * 1 for ascending, -1 after the constructor receives true.
     */
    private int sortOrder = 1;

    public DateNameComparator(boolean descending) {
        if (descending) {
            sortOrder = -sortOrder;
        }
    }

    @Override
    public final int compare(Object a, Object b) {

        int primary = sortOrder;

        // First primary sort on date
        TreeItem i1 = (TreeItem) a;
        TreeItem i2 = (TreeItem) b;
        String d1 = i1.getDateCreated();
        String d2 = i2.getDateCreated();
         
        DateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
        Date dt1;
        Date dt2;
        try {
            dt1 = sdf.parse(d1);
        } catch (ParseException pe) {
            // An unparseable date counts as the current moment, so it sorts after every past date
            // when ascending.
            dt1 = new Date();
        }
        try {
            dt2 = sdf.parse(d2);
        } catch (ParseException pe) {
            dt2 = new Date();
        }
        long result = dt1.compareTo(dt2);
        if (result == 0) {
            // Same date: names are always compared in ascending order
            primary = 1;
            result = i1.getName().compareToIgnoreCase(i2.getName());
        }
        return (primary) * ((int) result);
    }
}
