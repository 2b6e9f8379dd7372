package com.valtabex.logview.config;

/**
 * Enumeration of defined node types shown in workspace treeviews.
 *
 */
public enum NodeType
{
	/** Marks a Workspace tree item */
	WORKSPACE("workspace"),
	/** Marks a Project tree item */
	PROJECT("project"),
	/** Marks a Datalogger tree item */
	DATA_LOGGER("Datalogger"),
	/** Marks a Network tree item */
	NETWORK("network"),
	/** Marks a Sensor tree item */
	SENSOR("sensor");
	/** The label designated for the type */
	private String label = "";
	/**
	 * Sole constructor.  Creates a new enumeration member with the specified label.
	 * @param nodeLabel The label to use on the UI
	 */
	private NodeType(String nodeLabel)
	{
		// DATA_LOGGER's label is capitalized unlike the others, so label text cannot be derived
		// from the constant name.
		label = nodeLabel;
	}
	/**
	 * Retrieves the label text for the specified NodeType
	 * @return The text label for the type
	 */
	public final String getLabel()
	{
		return label;
	}
}
