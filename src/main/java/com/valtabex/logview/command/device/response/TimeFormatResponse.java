package com.valtabex.logview.command.device.response;

import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

/**
 * A container class for time format queries.
 */
public final class TimeFormatResponse extends Command {

  /** the string version of the time format */
  private String formatText;
  /** the TimeFormat enum for the time */
  private TimeFormat format;


  /**
   * Construct an empty time format response.
   */
  public TimeFormatResponse() {
    super(CommandCode.GET_SET_TIME_FORMAT.toString());
  }


  /**
   * Construct a new time format response from the time format response string.
   * @param responseText   the text returned from the receiver
   */
  public TimeFormatResponse(String responseText) {
    this();
    // A null reply, or one without the "Time format is " prefix, yields empty format text and
    // TimeFormat.INVALID instead of an exception.
    if (responseText == null || !responseText.startsWith("Time format is ")) {
      formatText = "";
      format = TimeFormat.INVALID;
    }
    else {
      // The response has the form "Time format is <format>" followed by
      // one trailing character, which is dropped
      formatText =
        responseText.substring("Time format is ".length(), 
                               responseText.length() - 1);
      // The format is looked up from the label between the prefix and the dropped last character,
      // so toString returns exactly that label.
      format = TimeFormat.fromLabel(formatText);
    }
  }


  /**
   * Get the string version of the format.
   * @return the string version of the format
   */
  @Override
  public final String toString() {
    return formatText;
  }


  /**
   * Get the TimeFormat enum for the format.
   * @return the TimeFormat enum for the format
   */
  public final TimeFormat getFormat() {
    return format;
  }
}
