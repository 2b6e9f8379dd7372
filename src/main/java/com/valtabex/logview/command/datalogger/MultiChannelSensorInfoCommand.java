package com.valtabex.logview.command.datalogger;

import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.MultiLineCommand;
import com.valtabex.logview.command.datalogger.response.MultiChannelSensorInfoResponse;
import com.valtabex.logview.response.AbstractSensorInfo;

/**
 * Convenience class for the MultiChannel Sensor Info command.
 */
public final class MultiChannelSensorInfoCommand extends MultiLineCommand {


  /**
   * Public constructor.
   */
  public MultiChannelSensorInfoCommand() {
    super(CommandCode.GET_MULTI_CHAN_SENSOR_INFO.toString());
  }


  /**
   * Get the command text for this command.
   * @return the command text for this command 
   */
  @Override
  public final String toString() {
    return super.getCommandText();
  }


  /**
   * Create a new MultiChannelSensorInfoResponse object using the response 
   * text that this command holds.
   * @return a new MultiChannelSensorInfoResponse object for this command
   */
  public final AbstractSensorInfo toSensorInfo() {
    // The multi-line reply is parsed from the collected lines and returned as the
    // AbstractSensorInfo base type. A new object is built on each call.
    return new MultiChannelSensorInfoResponse(super.getLines());
  }
}
