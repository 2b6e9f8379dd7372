/*
 * Reads the multi-line status reply by position. The third line gives the interval and the fourth
 * a start time. Replies of more than six lines have a stop time in the fifth line and status text
 * in the sixth; shorter replies have their status text in the fifth. isLogIntervalsDisabled
 * searches the status text for a fixed phrase.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

import java.util.ArrayList;

public final class DataloggerStatusResponse extends Command {

    private String statusText = "";
    private String startTime = "";
    private String stopTime = "";
    /**
     * Stays -1 when the reply has fewer than three lines. It becomes 0 when the third line is
     * present but its interval cannot be parsed.
     */
    private int interval = -1;

    public DataloggerStatusResponse() {
        super(CommandCode.GET_DATALOGGER_STATUS.toString());
    }
    
    public DataloggerStatusResponse(ArrayList lines) {
        this();
        // A null or empty list leaves every field at its default: empty strings and an interval of
        // -1.
        if (lines == null || lines.size() == 0) {
            return;
        }
        int lineNumber = 0;
        // longer responses also carry a stop time line before the status line
        if (lines.size() > 6) {
            for (String line : (ArrayList<String>) lines) {
                switch (lineNumber++) {
                    case 2:    parseInterval(line);break;
                    // Only a line that contains "start " and has a colon after position 0 sets
                    // startTime, to the trimmed text after the first colon. For example, "start
                    // at: 12:00" gives "12:00".
                    case 3:
                        if (line.contains("start ")) {
                            final int startTimeStartIndex = line.indexOf(":");
                            if (startTimeStartIndex > 0) {
                                startTime = line.substring(startTimeStartIndex + 1).trim();
                            }
                        }
                        break;
                    // The stop time follows the same rule, keyed on "stop ".
                    case 4:    if (line.contains("stop ")) {
                            final int stopTimeStartIndex = line.indexOf(":");
                            if (stopTimeStartIndex > 0) {
                                stopTime = line.substring(stopTimeStartIndex + 1).trim();
                            }
                        }
                        break;
                    case 5:    statusText = line;  break;
                    default: break;
                }
                // The printed number is one-based, because lineNumber has already been incremented
                // in the switch.
                System.out.println("line " + lineNumber + ": " + line);
                log.debug("@@@@@@@@@   Response line: " + line);
            }
        } else {
            for (String line : (ArrayList<String>) lines) {
                switch (lineNumber++) {
                    case 2:    parseInterval(line);break;
                    case 3:    if (line.contains("start ")) {
                            final int startTimeStartIndex = line.indexOf(":");
                            if (startTimeStartIndex > 0) {
                                startTime = line.substring(startTimeStartIndex + 1).trim();
                            }
                        }
                        break;
                    // In replies of six lines or fewer, the fifth line is the status text and
                    // stopTime stays empty.
                    case 4:    statusText = line;  break;
                    default: break;
                }
                
                System.out.println("line " + lineNumber + ": " + line);
                log.debug("@@@@@@@@@   Response line: " + line);
            }
        }
    }
    
    @Override
    public final String toString() {
        return super.getCommandText();
    }

    public final String getStartTime() {
        return startTime;
    }

    public final String getStopTime() {
        return stopTime;
    }

    public final int getInterval() {
        return interval;
    }

    /**
     * False whenever no status line was reached, because statusText then stays empty.
     */
    public final boolean isLogIntervalsDisabled() {
        final boolean logIntervalsDisabled = statusText.contains("Log intervals disabled");
        return logIntervalsDisabled;
    }

    private void parseInterval(String line) {
        String [] dataTokens = line.split(" ");
        interval = parseIntervalValue(dataTokens);
    }

    private int parseIntervalValue(String [] dataTokens) {
        int result = 0;
        try {
            // Parses the text after the colon in the third space-separated token, so the tokens
            // "a", "b", "I:60" give 60. A short line or a non-numeric value is logged and gives 0.
            result = Integer.parseInt(dataTokens[2].substring(dataTokens[2].indexOf(":")+1).trim());
        } catch (Exception e) {
            log.error("Error parsing array pointers: " + e);
        }
        return result;
    }
}
