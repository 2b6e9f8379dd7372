/*
 * Maps reading-count labels to constants carrying a stored code and a numeric value; fromLabel
 * logs any unknown label and falls back to RT_8000, so callers always get a usable constant.
 */
package com.valtabex.logview.config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public enum TotalReadingsType{

        RT_3555("3555", "3555"),
		RT_8000("8000", "8"),
		RT_16000("16000", "16"),
		RT_10666("10666", "10666"),
		RT_21000("21000", "21000");
        
        

	    private String label;
	    private String code;
	    private static Log log = LogFactory.getLog(TotalReadingsType.class);
	    
	    TotalReadingsType(String label, String code) {
	        this.label = label;
	        this.code = code;
	    }

	    public static TotalReadingsType fromLabel(String label) {
	        for(TotalReadingsType matchingReadings : TotalReadingsType.values()) {
	            if (matchingReadings.label.equals(label) ){
	                return matchingReadings;
	            }
	        }
	        log.error("Invalid attempt to convert from String to TotalReadingsType: " + label);
	        // A label such as "9000" matches nothing and yields RT_8000, with only the log showing
	        // the mismatch.
	        return (RT_8000);
	    }

	    // getters
	    @Override
	    public final String toString() {
	        return label;
	    }	    
	    public final String getCode() {
	        return code;
	    }    
	    public final int getValue() {
	        // Parses the label, not the code, so RT_16000 gives 16000 even though its code is
	        // "16".
	        return Integer.parseInt(label);
	    }
	}
