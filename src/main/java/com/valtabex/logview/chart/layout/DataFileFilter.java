/*
 * Filename filter that accepts any name containing ".dat" anywhere, in any letter case.
 */
package com.valtabex.logview.chart.layout;

import java.io.File;
import java.io.FilenameFilter;

final class DataFileFilter implements FilenameFilter {
	
	public final boolean accept(File dir, String name) {
		if( name.toLowerCase().contains(".dat") )
			return true;
		else
			return false;
	}

}
