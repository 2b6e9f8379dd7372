package com.valtabex.logview.dialogs;

import java.io.File;
import java.io.FilenameFilter;

final class DatFileFilter implements FilenameFilter {
	/**
	 * Tests if a specified file should be included in a file list.
	 *
	 * @param  dir the directory in which the file was found.
	 * @param  str the name of the file.
	 * @return <code>true</code> if and only if the name should be
	 *          included in the file list; <code>false</code> otherwise.
	 */
	public final boolean accept(File dir, String str) {
		// Case-insensitive match of ".dat" anywhere in the name, so "a.DAT" and "a.dat.bak" both
		// pass.
		return str.toLowerCase().contains(".dat");
	}
}
