package com.valtabex.logview.util;

/**
 FileFilter subclass that supports file extension filtering, letting caller specify the extension
 that any matching file will have.  Directories are always accepted.
 */

public final class ExtensionFileFilter extends javax.swing.filechooser.FileFilter {
	private String extension = "";
	private String description = "";

	/**
	 Ctor, creates a new file filter of this class, and initializes its extension and filter description
	 text based on passed-in strings
	 */
	public ExtensionFileFilter(String newExtension, String newDescription) {
		// Names are lower-cased before matching, so an extension given with capitals never
		// matches.
		extension = newExtension;
		description = newDescription;
	}

	/**
	 Returns true if the file is a directory or its lower-cased name ends with the extension,
	 otherwise returns false
	 */
	@Override
	public final boolean accept(java.io.File currentFile) {
		// Plain suffix test with no dot added, so the extension "txt" also accepts "notestxt".
		if (currentFile.isDirectory() || currentFile.getName().toLowerCase().endsWith(extension))
			return true;

		return false;
	}

	@Override
	public final String getDescription() {
		return description;
	}
}
