/*
 * Maps the time-format labels used in configuration to constants, each with a one-character code;
 * fromLabel turns any unknown label into INVALID instead of failing.
 */
package com.valtabex.logview.config;

public enum TimeFormat{

        TF0_HHMM("hhmm", "0"),
		TF1_HH_MM("hh,mm", "1"),
		TF2_HH_MM("hh:mm", "2"),
		INVALID("INVALID", "9");
        
        

	    private String label;
	    private String code;
	    
	    
	    TimeFormat(String label, String code) {
	        this.label = label;
	        this.code = code;
	    }

	    /**
	     * Exact, case-sensitive match on the label; null or unknown text gives INVALID.
	     */
	    public static TimeFormat fromLabel(String label) {
	        for(TimeFormat matchingType : TimeFormat.values()) {
	            if (matchingType.label.equals(label) ){
	                return matchingType;
	            }
	        }
	        //-- a label that does not map to a specific type returns "INVALID".
	        return (INVALID);
	    }

	    // getters
	    @Override
	    public final String toString() {
	        // Returns the label, so fromLabel(x.toString()) gives x back.
	        return label;
	    }	    
	    public final String getCode() {
	        return code;
	    }
	}
