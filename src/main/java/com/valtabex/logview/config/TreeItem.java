package com.valtabex.logview.config;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a common, abstract data object that functions as an instance data source and
 * serves as a node in the UI's Workspace/ProjectEdit tree.  Exposes an interface for common
 * tasks such as saving and retrieving object instance metadata.
 *
 */
public abstract class TreeItem
{
	/** Local logging object */
	protected Log log = LogFactory.getLog(this.getClass());
	/** The type of node represented by this instance, such as NodeType.PROJECT */
	private NodeType nodeType;
	/** The directory of the configuration file backing this object */
	protected String basePath = "";
	/** The instance's unique identifier, if any */
	protected String key;
	/* UI display name for this instance */
	public abstract String getDisplayName();
	/* The name of this instance */
	public abstract String getName();
	/* Saves this instance */
	public abstract void save() throws ConfigParseException;
	/*
	 * Populates child objects for this instance
	 * @param children The list of children
	 */
	public abstract void populate(List children);
	/**
	 * Replaces the children with the given list, in its order, and saves this instance so the
	 * order is kept on the next load. A failed save is only logged.
	 * @param children The children in their new order
	 */
	public void reorderChildren(ArrayList children)
	{
		populate(children);
		try
		{
			save();
		}
		catch (ConfigParseException e)
		{
			log.error("Error saving the new child order: " + e.getMessage());
		}
	}
	/** Creates an instance of the specified node type */
	protected TreeItem(NodeType type)
	{
	  // The node type is fixed here; getNodeType is final, so no subclass can report a different
	  // type.
	  nodeType = type;
	}
	/**
	 * Retrieves this instance's key value
	 * @return The value of this instance's unique ID
	 */
	public String getKey()
	{
		// Null unless a subclass assigns key or overrides this method.
		return key;
	}
	/**
	 * Sets this instance's display order
	 * @param pos The new display position index for this instance
	 */
	public void setOrdinalPosition(int pos)
	{
		// No-op default implementation
	}
	/**
	 * Gets this instance's display order
	 * @return The current display order for this instance
	 */
	public int getOrdinalPosition()
	{
		// Default implementation
		return -1;
	}
  /* Deletes the specified child item; returns whether the deletion succeeded */
  public abstract boolean delete(TreeItem childItem);
  /**
   * Formats the current date into US/English format
   * @return The current date
   */
  protected static String formatCurrentDate()
  {
    // Locale.US keeps month names in English whatever the default locale is; replaceFirst removes
    // only the first comma of the MEDIUM form, the one between day and year.
    return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).
          format((new Date())).replaceFirst(",", "");
  }
  /**
   * Determine which of the available pre-defined types this instance represents
   * @return The instance's type: project, sensor, etc.
   */
  public final NodeType getNodeType()
  {
    return nodeType;
  }
  /**
   * Retrieve the directory path for this item's backing config file
   * @return The base path
   */
  public String getBasePath()
  {
    // Empty rather than null until a subclass sets basePath.
    return basePath;
  }
  /* String marking the date this object was created */
  protected String dateCreated = null;
  /**
   * Retrieves the date this instance was created
   * @return The instance's creation date
   */
  public final String getDateCreated()
  {
    // Null until a subclass assigns dateCreated.
    return this.dateCreated;
  }
}
