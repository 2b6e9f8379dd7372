package com.valtabex.logview.util;

/**
 FileFilter subclass that accepts directories and HEX and ZIP files
 */

public final class HexZipFileFilter extends javax.swing.filechooser.FileFilter {

	@Override
	public final boolean accept(java.io.File currentFile) {
		// Extensions are matched case-insensitively, so data.HEX and data.Zip pass. Directories
		// pass so the user can browse.
		if (currentFile.isDirectory() || currentFile.getName().toLowerCase().endsWith(".hex") || currentFile.getName().toLowerCase().endsWith(".zip"))
			return true;

		return false;
	}

	@Override
	public final String getDescription() {
		return "HEX & ZIP files";
	}
}
