/*
 * Lists the logger models with display labels, which toString returns. fromString matches a label
 * ignoring case and falls back to INVALID, so "lc-2x4" gives LC2x4 but the constant name "LC2x4"
 * gives INVALID. getNames returns all labels in declaration order, INVALID included.
 */
package com.valtabex.logview.datalogger;

public enum LoggerModel {
    LC1("LC-1"),
    LC2("LC-2"),
    LC2x4("LC-2x4"),
    LC2x16("LC-2x16"),
    LC3("LC-3"),
    INVALID("INVALID");
    private String label;
    public static LoggerModel fromString(String text) {
        LoggerModel result = INVALID;
        LoggerModel[] models;
        for (LoggerModel value : models = values()) {
            if (value.toString().equalsIgnoreCase(text)) {
                result = value;
                break;
            }
        }
        return result;
    }

    public static String[] getNames() {
        String[] names = new String[values().length];
        int i = 0;

        LoggerModel[] models;
        for (LoggerModel value : models = values()) {
            names[i++] = value.toString();
        }

        return names;
    }

    private LoggerModel(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
