package com.valtabex.logview.config;

/**
 * Enumeration of defined data collection types shown in export features
 *
 */
public enum DataCollectionType
{
	/** Type for all data collection */
	ALL_DATA("All data"),
	/** Type for collecting only new data */
	NEW_DATA("New data");

	/** The text label for this enum instance */
	private String label;

	/**
	 * Enum constructor
	 * @param newLabel The label to use
	 */
	private DataCollectionType(String newLabel)
	{
		label = newLabel;
	}

	/**
	 * Finds the type that has the specified text label
	 * @param labelFind The label to look for
	 * @return The matching type, or ALL_DATA if none matches
	 */
	public static DataCollectionType fromLabel(String labelFind)
	{
	  for(DataCollectionType current : DataCollectionType.values())
	  {
	    // Matching is exact and case-sensitive; a null labelFind matches nothing because equals is
	    // called on the stored label.
	    if(current.label.equals(labelFind))
	      return current;
	  }

	  // Unknown, empty or null labels fall back to ALL_DATA instead of failing.
	  return ALL_DATA;
	}

	/**
	 * Retrieves the instance's defined text label
	 * @return The text label for this enum instance
	 */
	@Override
	public final String toString()
	{
		return label;
	}
}
