package com.valtabex.logview.datalogger;

import java.util.Hashtable;

/**
 * Thermistor probe types, looked up by label or index
 */
public enum ProbeType {
	
	T0("Standard"),
	T1("High-Temp 8.2k"),
	T2("High-Temp 10k");
	
	
	private String label;
	
	/**
	 * Filled from the constants by label, so labels must be unique or a later constant replaces an
	 * earlier one.
	 */
	private static Hashtable labelIndex = new Hashtable();
	static {
		for (ProbeType t : values()) {
			labelIndex.put(t.label, t);
		}
	}
	
	ProbeType(final String _label) {
		label = _label;
	}
	
	public final String getLabel() {
		return label;
	}
	
	/**
	 * Builds instance from label and returns DEFAULT if not matched
	 */
	public static ProbeType fromLabel(final String _label) {
		ProbeType type = null;
		// A null label throws NullPointerException from Hashtable; any other unmatched label gives
		// T0.
		type = (ProbeType) labelIndex.get(_label);
		if (type == null) {
			type = T0;
		}
		return type;
	}
	
	/**
	 * Returns enum by index; returns T0 (index == 0) if index out of range
	 * @return {@link ProbeType}
	 */
	public static ProbeType fromIndex(final int _index) {
		ProbeType result = T0;
		// Index 0 and out-of-range indexes both give T0; e.g. 2 gives T2, 3 gives T0.
		if (_index > 0 && _index < ProbeType.values().length) {
			result = ProbeType.values()[_index];
		}
		return result;
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
