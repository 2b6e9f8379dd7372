/*
 * Orders history entries, read as Commons Configuration nodes, by their CollectDate so the most
 * recent collection sorts first; mergeDatalogger uses it both to sort imported entries and to
 * judge whether an imported file is newer than an existing one.
 */
package com.valtabex.logview.dialogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.logging.Log;

final class CollectDateComparator
        implements Comparator
{
    private Log log = null;

    CollectDateComparator(Log paramLog)
    {
        this.log = paramLog;
    }

    // newest collect date first
    private int compareCollectDates(HierarchicalConfiguration a, HierarchicalConfiguration b)
    {
        String adate = a.getString("CollectDate");
        String bdate = b.getString("CollectDate");
        SimpleDateFormat db = new SimpleDateFormat("yyyyDDD HH:mm:ss");
        Date a1 = null;
        Date b1 = null;
        try
        {
            a1 = db.parse(adate);
            b1 = db.parse(bdate);
        }
        catch (ParseException e)
        {
            log.debug("Problems parsing data in Comparator" + e.getMessage());
            // An unparseable date makes the pair compare equal, so mergeDatalogger treats the
            // imported file as not newer and keeps the existing one.
            return 0;
        }
        // Negated: if a is later, compareTo is positive, the result negative, and a sorts ahead of
        // b.
        return -a1.compareTo(b1);
    }

    public final int compare(Object obj1, Object obj2) {
      return compareCollectDates((HierarchicalConfiguration)obj1, (HierarchicalConfiguration)obj2);
    }
}
