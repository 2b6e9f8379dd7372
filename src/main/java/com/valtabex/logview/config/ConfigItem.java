/*
 * Enumerates the known configuration items, each paired with a display label. fromLabel turns a
 * label string back into its constant, returning INVALID when no label matches.
 */
package com.valtabex.logview.config;

public enum ConfigItem {
	CFG1 ("Datalogger Model"),
	CFG2 ("Datalogger ID"),
	CFG3 ("UseID"),
	CFG4 ("Label"),
	CFG5 ("Description"),
	CFG6 ("Gage Type"),
	CFG7 ("Model"),
	CFG8 ("Linear"),
	CFG9 ("Zero Reading"),
	CFG10 ("Gage Factor"),
	CFG11 ("Offset"),
	CFG12 ("Polynomial Coefficient A"),
	CFG13 ("Polynomial Coefficient B"),
	CFG14 ("Polynomial Coefficient C"),
	CFG15 ("Units Type"),
	CFG16 ("Input Units"),
	CFG17 ("Output Units"),
	CFG18 ("Single Interval"),
	CFG19 ("Single Interval Length"),
	CFG20 ("Log Interval1 Length"),
	CFG21 ("Log Interval1 Iterations"),
	CFG22 ("Log Interval2 Length"),
	CFG23 ("Log Interval2 Iterations"),
	CFG24 ("Log Interval3 Length"),
	CFG25 ("Log Interval3 Iterations"),
	CFG26 ("Log Interval4 Length"),
	CFG27 ("Log Interval4 Iterations"),
	CFG28 ("Log Interval5 Length"),
	CFG29 ("Log Interval5 Iterations"),
	CFG30 ("Log Interval6 Length"),
	CFG31 ("Log Interval6 Iterations"),
	CFG32 ("Use Start Time"),
	CFG33 ("Start Time"),
	CFG34 ("Use Stop Time"),
	CFG35 ("Stop Time"),
	CFG36 ("Network"),
	CFG37 ("Network Address"),
	CFG38 ("COM Port"),
	CFG39 ("Baud Rate"),
	CFG40 ("TAPI Phone Number"),
	CFG41 ("TAPI Device"),
	CFG42 ("TCP/IP Address"),
	CFG43 ("TCP/IP Port"),
	CFG44 ("Modem Wakeup Time"),
	CFG45 ("Modem Sleep Time"),
	CFG46 ("Modem Auto Wakeup"),
	CFG47 ("Connection Method"),
	CFG48 ("Last Collection"),
	CFG49 ("Last Array Collected"),
	CFG50 ("Memory Status"),
	CFG51 ("Output Pointer"),
	CFG52 ("Collection Option"),
	CFG53 ("Number of Arrays"),
	CFG54 ("Data File Option"),
	CFG55 ("Data Filet"),
	CFG56 ("Data File Format"),
	CFG57 ("Capture Data"),
	CFG58 ("Capture Data File"),
	CFG59 ("Capture Data File Option"),
	CFG60 ("Chart Template"),
	CFG61 ("Apply Temp Correction"),
	CFG62 ("Initial Temp"),
	CFG63 ("Temp Factor"),
	CFG64 ("Convert Temp to F"),
	CFG65 ("XSeriesList"),
	CFG66 ("Series1List"),
	CFG67 ("Series1Y1"),
	CFG68 ("Series2List"),
	CFG69 ("Series2Y1"),
	CFG70 ("Thermistor Type"),
	/**
	 * Sentinel returned by fromLabel for unknown text; its own label is "INVALID", so
	 * fromLabel("INVALID") also yields it.
	 */
	INVALID ("INVALID");

	/**
	 * Set once by the constructor from each constant's argument, and compared by fromLabel.
	 */
	private String label = "";
	private ConfigItem (String label) {
		this.label = label;
	}
	/*
	 * Handy little mapping static method maps labels to constants
	 */
	public static ConfigItem fromLabel (String label) {
		// Scans constants in declaration order, so with duplicate labels the earlier constant
		// wins. The comparison is exact and case-sensitive, so "label" does not match "Label". A
		// null argument matches nothing because equals(null) is false, so it falls through to
		// INVALID.
		for (ConfigItem i : ConfigItem.values()) {
			if (i.label.equals(label)) {
				return i;
			}
		}
		return INVALID;
	}

}
