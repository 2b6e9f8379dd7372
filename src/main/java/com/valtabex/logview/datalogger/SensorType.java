/*
 * Pairs each sensor input type with a numeric code, and maps codes or numeric strings back to
 * types.
 */
package com.valtabex.logview.datalogger;

/**
 * Sensor input types with their numeric codes.
 */
public enum SensorType {
	//          value
	VIBRATING_WIRE			(0),
	SYSTEM					(1),
	MEMS					(2),
	MEMS_INT				(3),
	MEMS_EXT_UNI			(4),
	MEMS_EXT_BI				(5),
	INVALID					(999);
	
	private int code;
	
	SensorType(final int _code) {
		code = _code;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getCodeString() {
		return Integer.toString(code);
	}
	
	/**
	 * Scans every constant in turn; an unknown code such as 7 yields INVALID rather than null.
	 */
	public static SensorType fromCode(final int code) {
		SensorType result = INVALID;
		for (SensorType t : SensorType.values()) {
			if (t.code == code) {
				result = t;
				break;
			}
		}
		return result;
	}

	/**
	 * Return enum for numeric ID String
	 */
	public static SensorType fromString(String _id) {
		// Non-numeric text throws NumberFormatException from parseInt; "999" also gives INVALID,
		// through its own code.
		return fromCode(Integer.parseInt(_id));
	}
}
