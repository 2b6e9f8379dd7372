/*
 * Orders history.xml file entries by their CollectDate, newest first, for use with
 * Collections.sort.
 */
package com.valtabex.logview.chart.layout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.configuration.HierarchicalConfiguration;

final class HistoryDateComparator implements Comparator {
	/*
	 * Define a comparator based on CollectDate fields, newest first
	 */
	private static int compareDates(HierarchicalConfiguration feH1, HierarchicalConfiguration feH2) {
		String strDate1, strDate2;
		strDate1 = feH1.getString("CollectDate");
		strDate2 = feH2.getString("CollectDate");
    	SimpleDateFormat fIn = new SimpleDateFormat("yyyyDDD HH:mm:ss");
  	  
    	//date to compare
    	Date d1 = null;
    	Date d2 = null;
		// If either date fails to parse, the pair counts as equal, and since Collections.sort is
		// stable their existing order is kept.
		try {
	        d1 = fIn.parse(strDate1);
	        d2 = fIn.parse(strDate2);
		} catch (ParseException e) {
			DataTreeCellRenderer.log.debug("Problems parsing data in Comparator" + e.getMessage());
	    	return 0;
		}
        // Negating reverses the natural order, so a later collect date sorts earlier.
        return -(d1.compareTo(d2));
	}    	

	/**
	 * Both arguments must be HierarchicalConfiguration nodes or the cast fails.
	 */
	public final int compare(Object obj1,Object obj2){
		return  compareDates((HierarchicalConfiguration)obj1, (HierarchicalConfiguration)obj2);  
	}        	

}
