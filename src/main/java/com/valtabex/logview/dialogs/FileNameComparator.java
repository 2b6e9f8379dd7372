package com.valtabex.logview.dialogs;

import java.util.Comparator;

/**
 * Orders data file names ascending, ignoring case. Names of the form
 * "logger_yyyyMMdd_HHmmss.dat" thus come out oldest first.
 */
final class FileNameComparator implements Comparator<String> {

	@Override
	public final int compare(String name1, String name2) {
		return name1.compareToIgnoreCase(name2);
	}
}
