/*
 * Lists the device command codes, each carrying a short code string. toString returns that string,
 * and the command classes pass it to their constructors. fromCode maps a string back to a constant
 * through a table that is built once, when the enum loads.
 */
package com.valtabex.logview.command;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

public enum CommandCode {

    BACKUP_USER_POINTER("B"),
    SET_BAUD_RATE("BR"),
    GET_CURR_CLOCK("C"),
    SET_CLOCK("CS"),
    DISPLAY_DATA_ARRAYS("D"),
    DATE_FORMAT("DF"),
    /**
     * CONNECT maps to the empty string, so fromCode("") returns CONNECT.
     */
    CONNECT(""),
    DISCONNECT("E"),
    /**
     * Several codes repeat: E, NA, P and TR0. The lookup table keeps only the constant declared
     * later, so fromCode("E") returns END_COMM, not DISCONNECT.
     */
    END_COMM("E"),
    SET_SENSOR_INFO("G"),
    GET_SET_ID("ID"),
    SET_LINEAR_CONVERSION("LC"),
    GET_SET_LOG_INTERVALS("L"),
    SET_LOG_INTERVALS_ENABLE("LE"),
    SET_LOG_INTERVALS_DISABLE("LD"),
    GET_MONITOR_STATUS("M"),
    SET_MONITOR_ENABLE("ME"),
    SET_MONITOR_DISABLE("MD"),
    GET_MEMORY_STATUS("MS"),
    GET_MULTI_CHAN_SENSOR_INFO("MXS"),
    GET_NEXT_READ_TIME("N"),
    GET_NETWORK_ADDRESS("NA"),
    SET_NETWORK_ADDRESS("NA"),
    GET_NETWORK_STATUS("NS"),
    SET_NETWORK_ENABLE("NE"),
    SET_NETWORK_DISABLE("ND"),
    GET_PORT_STATUS("O"),
    SET_PORT_STATE_OFF("O0"),
    SET_PORT_STATE_ON("O1"),
    SET_PORT_TIMER_DISABLE("OD"),
    SET_PORT_TIMER_ENABLE("OE"),
    SET_PORT_OFF_TIME("OP"),
    SET_PORT_ON_TIME("OT"),
    SET_POLYNOMIAL_CONVERSION("PC"),
    GET_ARRAY_POINTER("P"),
    SET_ARRAY_POINTER("P"),
    RESET_MEMORY("R"),
    GET_READINGS_TOTAL("RT"),
    GET_DATALOGGER_STATUS("S"),
    GET_SYSTEM_STATUS("SS"),
    GET_SET_SCAN_INTERVAL("SC"),
    STOP_LOGGING("SP"),
    START_LOGGING("ST"),
    GET_SOFTWARE_VER("SV"),
    RUN_SYSTEM_TEST("TEST"),
    GET_SET_TIME_FORMAT("TF"),
    GET_TRAP_COUNT("TR"),
    RESET_TRAP_COUNT("TR0"),
    SET_TRAP_COUNT_0("TR0"),
    SET_WRAP_FORMAT("WF"),
    
    /**
     * The lookup is case-sensitive, so "ss" here and "SS" for GET_SYSTEM_STATUS stay separate
     * keys.
     */
    SET_ARRAY_NUMBER_DISPLAY("ss"),
    UPDATE_FIRMWARE("UF"),
    INIT_FIRMWARE_UPDATE("A"),
    
    GET_SINGLE_READ("X"),
    GET_DCELL_BATTERY_VOLTS("V3"),
    GET_RTC_BATTERY_VOLTS("VL"),
    GET_THERM_TYPE("T"),
    SET_THERM_TYPE_0("T0"),
    SET_THERM_TYPE_1("T1"),
    SET_THERM_TYPE_2("T2"),;
    
	// lookup table to map all command code strings to the command code enum values
	private static final Map commandsByCode;
	static {
		commandsByCode = new HashMap<String,CommandCode>();
		LogFactory.getLog(CommandCode.class);

		// EnumSet.allOf iterates in declaration order, which is why a repeated code ends up bound
		// to its last constant.
		for (CommandCode commandCode : EnumSet.allOf(CommandCode.class)) {
			commandsByCode.put(commandCode.code, commandCode);
		}
	}
	
	// lookup the command code enum based on the code string 
	public static CommandCode fromCode(String code) {
		// Returns null for any string that is not in the table.
		return (CommandCode) commandsByCode.get(code);
	}

    private String code;
    
    CommandCode(String code) {
        this.code = code;
    }

    // returns the command code text rather than the enum name
    @Override
    public final String toString() {
    	return code;
    }
    
}
