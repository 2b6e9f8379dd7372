/*
 * Checks that FileNameComparator sorts a logger's data files named prefix_date_time by their
 * timestamps, oldest first, whatever the case of the prefix or extension.
 */
package com.valtabex.logview.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileNameComparatorTest {

	@Test
	void dataFilesOfALoggerSortOldestFirstIgnoringCase() {
		List<String> names = Arrays.asList("Site1_20240305_101500.dat", "site1_20231231_235959.dat", "SITE1_20240101_000000.DAT");
		Collections.sort(names, new FileNameComparator());
		assertEquals(Arrays.asList("site1_20231231_235959.dat", "SITE1_20240101_000000.DAT", "Site1_20240305_101500.dat"), names);
	}
}
