package com.valtabex.logview.config;

/**
 * Enumeration of defined dataFileMode types shown in configuration dialogs.
 *
 */
public enum DataFileMode
{
	/** Marks the data mode type appending existing files */
	APPEND("Append to file"),
	/** Marks the data mode type saving new files */
	WRITE_NEW("Write to new file"),
	/** Marks the data mode type writing new and appending */
	WRITE_NEW_THEN_APPEND("Write to new file, then append");
	/** The label designated for the type */
	private String label = "";
	/**
	 * Sole constructor.  Creates a new enumeration instance with the specified label.
	 * @param nodeLabel The label to use on the UI
	 */
	private DataFileMode(String nodeLabel)
	{
		// Datalogger stores these by constant name, so labels can change freely, but renaming a
		// constant makes saved values load as APPEND.
		label = nodeLabel;
	}
	/**
	 * Retrieves the label text for the specified DataFileMode
	 * @return The text label for the mode type
	 */
	public final String getLabel()
	{
		return label;
	}
}
