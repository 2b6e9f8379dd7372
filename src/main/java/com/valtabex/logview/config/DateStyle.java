package com.valtabex.logview.config;

/**
 * An enumeration of the various date formats used by the LC dataloggers.
 */

public enum DateStyle {
	F0("julian", "0"),
	F1("month,day", "1"),
	EURO("day,month", "2"),
	ISO("year-month-day", "3"),
	ORDINAL("ordinal", "4"),
	MM_DD_YYYY("MM/DD/yyyy", "5"),
	F1_EXPORT("yyyy,month,day", "6"),
	VDV("julian", "7"),
	INVALID("INVALID", "9");
	
	private String label;
	private String code;
	
	DateStyle(String l, String c) {
		this.label = l;
		this.code = c;
	}
	
	/**
	 * Labels match case-sensitively; "julian" always yields F0, never VDV, because F0 comes first.
	 * Null or unknown labels give INVALID.
	 */
	public static DateStyle fromLabel(String s) {
		for (DateStyle df : DateStyle.values()) {
			if (df.label.equals(s)) return df;
		}
		return INVALID;
	}

	@Override
	public final String toString() {
		return label;
	}
	
	/**
	 * Returns the numeric (String) code of this date format.
	 */
	
	public final String getCode() {
		return code;
	}
	
}
