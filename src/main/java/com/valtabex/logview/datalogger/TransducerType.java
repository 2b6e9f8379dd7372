/*
 * Lists transducer categories with numeric codes 0 to 4. getCode returns the code as text.
 */
package com.valtabex.logview.datalogger;

public enum TransducerType
{
    DEFAULT(0),
    PRESSURE(1),
    LOAD(2),
    DISTANCE(3),
    STRAIN(4);

    private int code;

    TransducerType(int _code)
    {
        this.code = _code;
    }

    public final String getCode()
    {
        return Integer.toString(code);
    }

    /**
     * An unknown code, such as 7, falls back to DEFAULT.
     */
    public static TransducerType fromCode(int code)
    {
        TransducerType result = DEFAULT;
        for (TransducerType tt : TransducerType.values()) {
            if (tt.code == code) {
                result = tt;
                break;
            }
        }
        return result;
    }

    /**
     * Text that is not an integer throws NumberFormatException before any lookup.
     */
    public static TransducerType fromString(String text)
    {
        return TransducerType.fromCode(Integer.parseInt(text));
    }

}
