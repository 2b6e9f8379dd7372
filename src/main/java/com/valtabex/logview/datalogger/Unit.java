/*
 * Measurement units with display labels, a parallel symbol array and a lookup from label back to
 * unit. The static block fills the lookup once all constants exist; fromLabel and getSymbol both
 * depend on it.
 */
package com.valtabex.logview.datalogger;

import java.util.Hashtable;

public enum Unit {
	
	CENTIMETERS						("centimeters"),
	CENTIMETERS_H2O					("centimeters H2O"),
	FEET							("feet"),
	FEET_H2O						("feet H2O"),
	INCHES							("inches"),
	INCHES_H2O						("inches H2O"),
	KILOGRAMS						("kilograms"),
	KIPS							("kips"),
	MBAR							("mbar"),
	METRIC_TONS						("metric tons"),
	METERS							("meters"),
	METERS_H2O						("meters H2O"),
	MILLIMETERS						("millimeters"),
	MILLIMETERS_H2O					("millimeters H2O"),
	POUNDS							("pounds"),
	PSI								("psi"),
	TONS							("tons"),
	KPA								("kPa"),
	MPA								("MPa"),
	INCHES_HG						("inches HG"),
	NONE							("none"),
	
	DIGITS							("digits"),
	USTRAIN_C						("microstrain(C)"),
	USTRAIN_D						("microstrain(D)"),
	USTRAIN_E						("microstrain(E)"),
	
	BAR								("bar");
	
	//symbols for each unit, in declaration order
	private static String[] symbols = {
									"cm",
									"cm H2O",
									"ft",
									"'H2O",
									"in",
									"\"H2O",
									"kg",
									"kip",
									"mbar",
									"MT",
									"m",
									"m H2O",
									"mm",
									"mm H2O",
									"lb",
									"psi",
									"tn",
									"kPa",
									"MPa",
									"\"HG",
									"dg",
									"dg",
									"\u03bcstrain",
									"\u03bcstrain",
									"\u03bcstrain",
									"bar"
	};
								
	private String label;

	/**
	 * Every label is distinct, so no constant overwrites another, and each label finds its own
	 * constant.
	 */
	private static Hashtable labelLookup = new Hashtable();
	
	static {
		for (Unit u : values()) {
			labelLookup.put(u.label, u);
		}
	}

	Unit(final String _label) {
		label = _label;
	}
	/**
	 * Uses the constant's ordinal as the index into symbols, so the array must keep declaration
	 * order and count. For example, BAR at ordinal 25 reads the last entry.
	 */
	public final String getSymbol() {
		return symbols[((Unit) labelLookup.get(label)).ordinal()];
	}
	
	public final String getLabelText() {
		return label;
	}
	
	/**
	 * Returns the display label, not the declared constant name.
	 */
	public final String getName() {
		return label;
	}
	
	
	/**
	 * An unknown label falls back to NONE; a null label throws NullPointerException from
	 * Hashtable.
	 */
	public static Unit fromLabel(final String _label) {
		Unit unit = (Unit) labelLookup.get(_label);
		if (unit == null) {
			unit = NONE;
		}
		return unit;
	}

	@Override
	public final String toString() {
		return label;
	}
}
