package com.valtabex.logview.command.datalogger.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.device.response.ArrayPointerResponse;
import com.valtabex.logview.datalogger.LoggerModel;

import java.util.ArrayList;

/**
 * A container class for the Datalogger Status Command.
 */
public final class DataloggerStatusResponse extends Command {

  /** whether monitor mode is disabled or not */
  private boolean monitorDisabled = false;
  /** whether or not logging has started or not */
  private boolean loggingStarted = false;
  /** whether intervals are set or not */
  private boolean intervalsEnabled = false;
  /** the external multiplexer model, if one is used */
  private LoggerModel multiplexer = LoggerModel.INVALID;
  /** the number of array pointers configured */
  private int arrayPointers = 0;
  /** the start time (if a future start time is configured) */
  private String startTime = "";
  /** the stop time (if a future stop time is configured) */
  private String stopTime = "";


  /**
   * Construct an empty status response.
   */
  public DataloggerStatusResponse() {
    super(CommandCode.GET_DATALOGGER_STATUS.toString());
  }


  /**
   * Construct a new status reponse from the initial response.
   * @param lines   the lines of text from the status response.
   */
  public DataloggerStatusResponse(ArrayList lines) {
    this();
    // i is the index of the next line to read. Each case reads lines.get(i) and then advances it,
    // so i matches the loop pass and any lines beyond the handled indexes are ignored.
    int i = 0;
    // With six or fewer lines the shorter layout is used. If fewer lines arrive, the loop stops
    // early and the later fields keep their defaults.
    if (lines.size() > 6) {
      // with more than six lines there is a separate stop time line
      for (Object line : lines) {
        switch (i) {
          case 0:
            new ArrayPointerResponse((String) lines.get(i++));
            break;
          case 1:
            parseMultiplexer((String) lines.get(i++));
            break;
          case 2:
            parseArrayPointers((String) lines.get(i++));
            break;
          case 3:
            parseLogging((String) lines.get(i++));
            break;
          case 4:
            // In the longer layout, lines 3 and 4 both go through parseLogging, so a start-time
            // line and a stop-time line can each set their own field. Intervals and monitor then
            // shift down one line.
            parseLogging((String) lines.get(i++));
            break;
          case 5:
            parseIntervals((String) lines.get(i++));
            break;
          case 6:
            parseMonitor((String) lines.get(i++));
            break;
          default:
            break;
        }
      }
    }
    else {
      for (Object line : lines) {
        switch (i) {
          case 0:
            new ArrayPointerResponse((String) lines.get(i++));
            break;
          case 1:
            parseMultiplexer((String) lines.get(i++));
            break;
          case 2:
            parseArrayPointers((String) lines.get(i++));
            break;
          case 3:
            parseLogging((String) lines.get(i++));
            break;
          case 4:
            parseIntervals((String) lines.get(i++));
            break;
          case 5:
            parseMonitor((String) lines.get(i++));
            break;
          default:
            break;
        }
      }
    }
  }


  /**
   * Parse which external multiplexer, if any, is present.
   * @param responseText   the multiplexer line of the status response
   */
  private void parseMultiplexer(String responseText) {
    // Any other text leaves the multiplexer at LoggerModel.INVALID.
    if (responseText.startsWith("4 Channel Multiplexer")) {
      multiplexer = LoggerModel.LC2x4;
    }
    else if (responseText.startsWith("16 Channel Multiplexer")) {
      multiplexer = LoggerModel.LC2x16;
    }
  }


  /**
   * Get the number of array pointers.
   * @param aryPtrs   a string containing the number of array pointes from 
   *                  the status response.
   */
  private void parseArrayPointers(String aryPtrs) {
    // The line is split on single spaces, and the count comes from the third token.
    arrayPointers = parseArrayPointer(aryPtrs.split(" "));
  }


  /**
   * Parse the logging state from a textual status repsonse.
   * @param statusText   the textual status response
   */
  private void parseLogging(String statusText) {
    // The plain stopped/started lines are checked first and return at once. Only other lines are
    // searched for a start or stop time.
    if (statusText.startsWith("Logging stopped.")) {
      loggingStarted = false;
      return;
    }
    if (statusText.startsWith("Logging started.")) {
      loggingStarted = true;
      return;
    }
    int i;
    // Get the start time (if configured)
    if (statusText.contains("start ")) {
      // The first ':' is taken as the label separator, so colons inside the time are kept, e.g.
      // text ending ": 10:30:00" gives "10:30:00". A ':' at position 0 is ignored.
      i = statusText.indexOf(":");
      if (i > 0) {
        startTime = statusText.substring(i + 1).trim();
        // If a start time is configured, turn logging on in the response model
        loggingStarted = true;
      }
    }
    // Get the stop time (if configured)
    if (statusText.contains("stop ")) {
      i = statusText.indexOf(":");
      if (i > 0) {
        stopTime = statusText.substring(i + 1).trim();
      }
    }
  }


  /**
   * Parse whether or not intervals are configured.
   * @param intText   the intervals line of the status response
   */
  private void parseIntervals(final String intText) {
    // Only a line starting "Log intervals disabled." counts as disabled. Any other text, including
    // an empty line, means enabled.
    if (intText.startsWith("Log intervals disabled.")) {
      intervalsEnabled = false;
    }
    else {
      intervalsEnabled = true;
    }
  }


  /**
   * Parse whether or not monitor mode is enabled.
   * @param statusText   the monitor mode line of the status response
   */
  private void parseMonitor(String statusText) {
    // The sense is inverted. Only "Monitor mode enabled." clears monitorDisabled, and every other
    // line sets it.
    if (statusText.startsWith("Monitor mode enabled.")) {
      monitorDisabled = false;
    }
    else {
      monitorDisabled = true;
    }
  }


  /**
   * Whether or not monitor mode is disabled.
   * @return whether or not monitor mode is disabled 
   */
  public final boolean getMonitorDisabled() {
    return monitorDisabled;
  }


  /**
   * Whether or not logging intervals are enabled.
   * @return whether or not logging intervals are enabled
   */
  public final boolean getIntervalsEnabled() {
    return intervalsEnabled;
  }


  /**
   * Whether or not an external LC-2MUX multiplexer is installed.
   * @return the LC-2MUX model, or INVALID if none is installed.
   */
  public final LoggerModel getMultiplexer() {
    return multiplexer;
  }


  /**
   * Get the start date and time for logging to begin, or an empty string
   * if none is configured.
   * @return the start date and time for logging, or an empty string if 
   *         none is configured
   */
  public final String getStartTime() {
    return startTime;
  }


  /**
   * Get the stop date and time for logging, or an empty string
   * if none is configured.
   * @return the stop date and time for logging, or an empty string if 
   *         none is configured
   */
  public final String getStopTime() {
    return stopTime;
  }


  /**
   * Get the number of configured array pointers.
   * @return the number of configured array pointers
   */
  public final int getArrayPointers() {
    return arrayPointers;
  }


  /**
   * Gets whether logging has started (either immediately or via a 
   * future time) or not.
   * @return whether logging has started or not
   */
  public final boolean getLoggingStarted() {
    return loggingStarted;
  }


  /**
   * Get the command text for this response.
   * @return the command text for this response
   */
  @Override
  public final String toString() {
    return super.getCommandText();
  }


  /**
   * Return the number of array pointers from the response fragment.
   * @param tkns    the tokenized response fragment
   * @return        the number of array pointers from the response fragment.
   */
  private int parseArrayPointer(final String[] tkns) {
    int result = 0;
    try {
      // The number after the first ':' of the third token is used, e.g. "x:12" gives 12. If there
      // is no ':', indexOf gives -1, so the whole token is parsed.
      result = Integer.parseInt(tkns[2].
               substring(tkns[2].indexOf(":") + 1).trim()); 
    }
    catch (Exception e) {
      // A missing token or a non-integer value is only logged, and the count stays 0.
      log.error("Error parsing array pointers: " + e);
    }
    return result;
  }
}
