/*
 * Each constant ties a sensor label to an integer code and a SensorType. Every lookup scans
 * values() in declaration order, so when several constants match, the one declared first wins.
 * fromLabel turns text into a constant and falls back to UNKNOWN, while fromCode and
 * categoryForCode resolve numeric codes and return null on a miss. isSupported filters SYSTEM
 * channels by logger model. The static text arrays line up with groups of constants, so adding or
 * reordering constants means editing those arrays in step.
 */
package com.valtabex.logview.datalogger;

public enum GageModel
{
    /**
     * For vibrating-wire gauges the code is the type number quoted in the matching descriptions
     * entry; for example, GAGE_4202 has code 4 and its entry reads type 4.
     */
    GAGE_4000 ("4000", 3, SensorType.VIBRATING_WIRE),
    GAGE_4050 ("4050", 1, SensorType.VIBRATING_WIRE),
    GAGE_41XX ("41xx", 1, SensorType.VIBRATING_WIRE),
    GAGE_4200 ("4200", 3, SensorType.VIBRATING_WIRE),
    GAGE_4202 ("4202", 4, SensorType.VIBRATING_WIRE),
    GAGE_4204 ("4204", 6, SensorType.VIBRATING_WIRE),
    GAGE_421X ("421X", 1, SensorType.VIBRATING_WIRE),
    GAGE_4300BX ("4300BX", 1, SensorType.VIBRATING_WIRE), 
    GAGE_4300EX ("4300EX", 5, SensorType.VIBRATING_WIRE), 
    GAGE_4300NX ("4300NX", 1, SensorType.VIBRATING_WIRE), 
    GAGE_43XX ("43xx", 1, SensorType.VIBRATING_WIRE), 
    GAGE_44XX ("44xx", 1, SensorType.VIBRATING_WIRE),
    GAGE_45XX ("45xx", 1, SensorType.VIBRATING_WIRE),
    GAGE_46XX ("46xx", 1, SensorType.VIBRATING_WIRE),
    GAGE_4700 ("4700", 1, SensorType.VIBRATING_WIRE),
    GAGE_48XX ("48xx", 1, SensorType.VIBRATING_WIRE),
    GAGE_49XX ("49xx", 1, SensorType.VIBRATING_WIRE), 
    GAGE_63XX ("63xx", 1, SensorType.VIBRATING_WIRE), 
    GAGE_UNIVERSAL_BI_MEMS_A ("61xx-2; A-Axis; Logger Ch1", 800, 
                              SensorType.MEMS_EXT_BI),
    GAGE_UNIVERSAL_BI_MEMS_B ("61xx-2; B-Axis; Logger Ch2", 801, 
                              SensorType.MEMS_EXT_BI),
    GAGE_UNIVERSAL_UNI_MEMS_A ("61xx-1; Single Sensor (A)", 810, 
                               SensorType.MEMS_EXT_UNI),
    GAGE_DUAL_UNI_MEMS_A ("Internal - Channel 1 (A)", 830, 
                          SensorType.MEMS_INT),
    GAGE_DUAL_UNI_MEMS_B ("Internal - Channel 2 (B)", 831, 
                          SensorType.MEMS_INT),
    GAGE_DUAL_UNI_TILT_SENSOR_A ("61xx-1; Sensor 1 on Ch1 (A)", 840, 
                                 SensorType.MEMS_EXT_UNI),
    GAGE_DUAL_UNI_TILT_SENSOR_B ("61xx-1; Sensor 2 on Ch2 (B)", 841, 
                                 SensorType.MEMS_EXT_UNI),
    GAGE_MAIN_BATTERY_3V ("Main Battery 3V", 97, SensorType.SYSTEM),
    GAGE_BACKUP_BATTERY ("Backup Battery", 95, SensorType.SYSTEM), 
    
    GAGE_MAIN_BATTERY_12V ("Main Battery 12V", 87, SensorType.SYSTEM), 
    GAGE_LOGGER_THERMISTOR ("Logger Thermistor", 86, SensorType.SYSTEM),
    GAGE_SENSOR_THERMISTOR ("Sensor Thermistor", 85, SensorType.SYSTEM), 
    
    GAGE_VCO_SET_POINT ("VSO Set Point", 99, SensorType.SYSTEM), 
    GAGE_INTERNAL_HUMIDITY ("Internal Humidity", 89, SensorType.SYSTEM),
    /**
     * Returned by fromLabel when nothing matches; fromCode(-999) also finds it.
     */
    UNKNOWN ("Unknown", -999, SensorType.INVALID);

    /**
     * Entry n describes the nth constant, from GAGE_4000 at index 0 to GAGE_63XX at index 17.
     */
    public static String[] descriptions = { 
            "Strain Gage, type 3, 400 - 1200 Hz", 
            "Strain Gage, type 1, 1400 - 3500 Hz", 
            "Strain Gage, type 1, 1400 - 3500 Hz", 
            "Strain Gage, type 3, 400 - 1200 Hz", 
            "Strain Gage, type 4, 1200 - 2800 Hz", 
            "Strain Gage, type 6, 800 - 1600 Hz", 
            "Strain Gage, type 1, 1400 - 3500 Hz", 
            "BX Borehole Stressmeter, type 1, 1400 - 3500 Hz", 
            "EX Borehole Stressmeter, type 5, 2500 - 4500 Hz", 
            "NX Borehole Stressmeter, type 1, 1400 - 3500 Hz", 
            "Soft Inclusion Stress Cell, type 1, 1400 - 3500 Hz", 
            "Embedment Jointmeter, type 1, 1400 - 3500 Hz", 
            "Piezometer, type 1, 1400 - 3500 Hz", 
            "Settlement Systems, type 1, 1400 - 3500 Hz", 
            "Temperature transducer, type 1, 1400 - 3500 Hz", 
            "Pressure Cell, type 1, 1400 - 3500 Hz", 
            "Load Cell, type 1, 1400 - 3500 Hz",
            "Load Bolts, type 1, 1400 - 3500 Hz"
            };

    /**
     * Rows hold notes for internal MEMS channels (codes 830/831), uniaxial external sensors (810,
     * an empty slot, 840/841) and biaxial sensors (800/801).
     */
    public static String[][] channelNotes = {
        {"A uniaxial MEMS sensor, mounted in the datalogger " +
                "enclosure, programmed as Channel A (type 83A)",
         "A uniaxial MEMS sensor, mounted in the datalogger " +
                "enclosure, programmed as Channel B (type 83B)"},
        {"A uniaxial MEMS sensor programmed as Chan 1 (A) of the datalogger, " +
                 "Chan 2 (B) is not used (type 81A)",
         "",
         "A uniaxial MEMS sensor programmed as Channel 1 of the datalogger " +
                 "(type 84A)", 
         "A uniaxial MEMS sensor programmed as Channel 2 of the datalogger " +
                 "(type 84B)"},
        {"A biaxial MEMS sensor, A-axis, programmed as Channel 1 of the " +
                 "datalogger (type 80A)",
         "A biaxial MEMS sensor, B-axis, programmed as Channel 2 of the " +
                 "datalogger (type 80B)"}
    };
    
    /**
     * One entry per SYSTEM constant plus UNKNOWN, in declaration order and quoting the same codes.
     */
    public static String[] shortDescriptions = { 
        "Main Battery 3V, type 97", 
        "Backup Battery, type 95", 
        "Main Battery 12V, type 87", 
        "Logger Thermistor, type 86", 
        "Sensor Thermistor,\ttype 85", 
        "VCO Set Point, type 99", 
        "Internal Humidity,\ttype 89", 
        "Unknown, type -999"};
    
    private String label;
    private int code;
    private SensorType category;

    GageModel(String label, int bandIndex, SensorType mainCategory)
    {
        this.code = bandIndex;
        this.label = label;
        category = mainCategory;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCode() {
        return code;
    }

    public final String getDisplayName() {
        return label;
    }
    
    /**
     * Tries an exact, case-sensitive match first. Failing that, a key longer than two characters
     * takes the first constant whose label starts with the key's first two characters, so "4210"
     * resolves to GAGE_4200, which is declared before GAGE_421X. A null key with no exact match
     * throws NullPointerException at the length check.
     */
    public static GageModel fromLabel(String key) {
        GageModel retVal = null;
        for (GageModel s : GageModel.values())
            if (s.label.equals(key)) {
                retVal = s;
                break;
            }
        if ((null == retVal) && (key.length() > 2)) {
            for (GageModel s : GageModel.values())
                if (s.label.startsWith(key.substring(0,2))) {
                    retVal = s;
                   break;
                }
        }
        if (null == retVal) {
            retVal = UNKNOWN;
        }
        return retVal;
    }

    /**
     * Returns null, not UNKNOWN, on a miss. Vibrating-wire codes repeat, so fromCode(1) gives
     * GAGE_4050 and fromCode(3) gives GAGE_4000, never GAGE_4200.
     */
    public static GageModel fromCode(int code) {
        GageModel retval = null;
        for (GageModel s : GageModel.values()) {
            if (s.code == code) {
                retval = s;
                break;
            }
        }
        return retval;
    }

    /**
     * A repeated code still yields the right category, because every constant sharing a code is
     * VIBRATING_WIRE.
     */
    public static SensorType categoryForCode(int code) {
        SensorType retval = null;
        for (GageModel s : GageModel.values()) {
            if (s.code == code) {
                retval = s.category;
                break;
            }
        }
        return retval;
    }

    @Override
    public final String toString() {
        return label;
    }

    public final SensorType getCategory() {
        return category;
    }

    /**
     * True only for SYSTEM constants: on LC1 for all but GAGE_MAIN_BATTERY_12V, on LC2 for all but
     * GAGE_VCO_SET_POINT and GAGE_INTERNAL_HUMIDITY, and on other loggers for none.
     */
    public final boolean isSupported(LoggerModel logger) {
        boolean retval = false;
        if (category == SensorType.SYSTEM) {
            switch (logger){
            case LC1:
                switch (this) {
                case GAGE_MAIN_BATTERY_12V:
                    break;
                default:
                    retval = true;
                    break;
                }
                break;
            // No break follows the inner switch, so control falls into default, which only breaks
            // and leaves retval as set.
            case LC2:
                switch (this) {
                case GAGE_VCO_SET_POINT:
                case GAGE_INTERNAL_HUMIDITY:
                    break;
                default:
                    retval = true;
                    break;
                }
            default:
                break;
            }
        }
        return retval;

    }

}
