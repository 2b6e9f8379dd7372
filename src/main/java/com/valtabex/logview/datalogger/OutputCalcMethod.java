/*
 * Enumerates the linear output calculation choices, each with the display label that toString
 * returns.
 */
package com.valtabex.logview.datalogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This enum contains values representing the allowed values that can be set
 * for sensor linear output calculation methods.
 */
public enum OutputCalcMethod
{
    UNKNOWN("")
    ,R0_MINUS_R1("G(R0 - R1)")
    ,R1_MINUS_R0("G(R1 - R0)")
    ,DIGITS_ONLY("Digits Only");

    private String label;
    private static Log log = LogFactory.getLog(OutputCalcMethod.class);

    OutputCalcMethod(String _label)
    {
        label = _label;
    }

    public final String toString()
    {
        return label;
    }

    /**
     * Matches ignoring case, so "g(r1 - r0)" gives R1_MINUS_R0. Null or unmatched text gives
     * UNKNOWN, as does the empty string through UNKNOWN's own label.
     */
    public static OutputCalcMethod fromLabel(String selectedContent)
    {
        OutputCalcMethod result = UNKNOWN;
        if (selectedContent == null) {
            return result;
        }
        for (OutputCalcMethod op : OutputCalcMethod.values()) {
            if (selectedContent.equalsIgnoreCase(op.label)) {
                result = op;
                break;
            }
        }
        return result;
    }

}
