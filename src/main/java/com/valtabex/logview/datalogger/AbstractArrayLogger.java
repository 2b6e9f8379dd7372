/*
 * Implements the behaviour shared by multi-channel array loggers on top of DataLogger. It turns
 * configuration and Sensor objects into device commands, sent through the inherited
 * sendRequestAndWait family, and turns device replies back into sensors, status and export header
 * text. The channel count comes from the configured model (2, 4 or 16), and most readers and
 * writers walk the configured sensors in list order. The voltage thresholds are shared state:
 * getSensorValues resets them and may raise them, and getScaleValue, getCalibrationValues and
 * isCollecting read whatever the last call left. Reading arrays and uploading settings both change
 * the logger's sensor setup and end by restoring the saved monitoring state.
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.ConnectCommand;
import com.valtabex.logview.command.DateFormatCommand;
import com.valtabex.logview.command.DisableLogIntervalsCommand;
import com.valtabex.logview.command.EnableLogIntervalsCommand;
import com.valtabex.logview.command.NetworkDisableCommand;
import com.valtabex.logview.command.NetworkEnableCommand;
import com.valtabex.logview.command.SetArrayNumberDisplayCommand;
import com.valtabex.logview.command.SetIdCommand;
import com.valtabex.logview.command.SetNetworkAddressCommand;
import com.valtabex.logview.command.SetWrapFormatCommand;
import com.valtabex.logview.command.SingleReadCommand;
import com.valtabex.logview.command.StartLoggingAtCommand;
import com.valtabex.logview.command.StartLoggingCommand;
import com.valtabex.logview.command.StopLoggingAtCommand;
import com.valtabex.logview.command.TimeFormatCommand;
import com.valtabex.logview.command.datalogger.DataloggerStatusCommand;
import com.valtabex.logview.command.datalogger.DcellBatteryCommand;
import com.valtabex.logview.command.datalogger.MultiChannelSensorInfoCommand;
import com.valtabex.logview.command.datalogger.RtcBatteryCommand;
import com.valtabex.logview.command.datalogger.SetSensorInfoCommand;
import com.valtabex.logview.command.datalogger.response.DataloggerStatusResponse;
import com.valtabex.logview.response.AbstractSensorInfo;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.records.DateFormatter;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public abstract class AbstractArrayLogger extends DataLogger
{

	// ============================== Private Fields ==========================\\

	// voltage thresholds; replaced by higher values when the V12 reading succeeds
	private double rangeLow = 1.8;
	/**
	 * rangeLow is the battery limit used by isCollecting, rangeLow and rangeMid form
	 * getCalibrationValues, and rangeHigh is returned by getScaleValue.
	 */
	private double rangeMid = 2.25;
	private double rangeHigh = 7.2;


	// ========================== Protected Constructor =======================\\

	protected AbstractArrayLogger (Datalogger config, DateFormatter fileManager)
	{
		super (config, fileManager);
	}


	// ============================== Public Methods ==========================\\
	
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#readArrays(java.util.ArrayList)
	 */
	@Override
	public ArrayList readArrays (ArrayList results)
	throws ConfigParseException
	{
		ArrayList <String> vals    = new ArrayList <String> ();
		// applyTC is indexed by position in results, not by enabled sensors, because count++ runs
		// even on continue; the second loop reaches each sensor at the same index.
		boolean []         applyTC = new boolean[ results.size () ];
		// Each enabled sensor is temporarily written with zero reading 0.0, this factor and offset
		// 0.0 before the single read.
		double             v       = getBaseValue();
		int                count   = 0;
		ensureStateLoaded ();
		refreshState ();// these are saved so that we can restore them later
		for (Iterator iter = results.iterator (); iter.hasNext (); count++)
		{
			Sensor sensor = (Sensor) iter.next ();
			if (!sensor.isEnabled ())
				continue;
			applyTC[ count ] = sensor.isApplyTempCorrection ();
			// Temperature correction is switched off on the Sensor object while raw values are
			// read. The saved flag is put back in the second loop before computeSensorValue runs.
			sensor.setApplyTempCorrection (false);

			SetSensorInfoCommand command = new SetSensorInfoCommand (sensor.getChannelNumber (), true, sensor.getModel().getCode(), 0.0, v, 0.0);
			sendRequestAndWaitLatch (command, 5, 2);
		}
		SingleReadCommand command = new SingleReadCommand ();
		sendRequestAndWait (command, getTimeoutSeconds ());
		// With a null response vals stays empty, but every sensor is still rewritten and
		// monitoring restored below.
		if (null != command.getResponseText ())
		{
			ArrayList <LogRecord> records =
				readStatusFields (command.getResponseText ().toString ());
			for (Iterator <LogRecord> iter = records.iterator (); iter.hasNext ();)
			{
				LogRecord logRecord = iter.next ();
				// Each record adds two entries in turn, its key and then its field at
				// LogRecord.getSizeSix(), so three records give six strings in key/value order.
				vals.add (logRecord.getKey ());
				vals.add (logRecord.getField (LogRecord.getSizeSix ()));
			}
		}
		// Reset so the restoring loop indexes applyTC from the first sensor again.
		count = 0;
		// If several sensors lack an output method, the last one's exception is kept, and every
		// later sensor is still rewritten.
		ConfigParseException methodNotSet = null;
		// Setting the sensor info back
		for (Iterator iter = results.iterator (); iter.hasNext (); count++)
		{
			Sensor sensor = (Sensor) iter.next ();
			if (!sensor.isEnabled ())
				continue;
			sensor.setApplyTempCorrection (applyTC[ count ]);
			double calculationFactor = computeSensorValue (sensor, true);

			// -999999.0 from computeSensorValue means no output method is set. The error is
			// raised after the remaining sensors are set back and restoreMonitoring has run.
			if (calculationFactor == -999999.0) {
				methodNotSet = new ConfigParseException("Output calculation method not set.");
				continue;
			}
			double tempFactor = 0.0;
			// A factor of 0.0 leaves the conversion factor unchanged instead of zeroing it. For
			// example, conversion 2.0 with factor -1.0 sends -2.0, while factor 0.0 sends 2.0.
			if (calculationFactor != 0.0) {
				tempFactor = sensor.getConversionFactor () * calculationFactor;
			} else {
				tempFactor = sensor.getConversionFactor ();
			}

			// For DIGITS_ONLY the zero reading sent is 0, otherwise the sensor's own zero reading;
			// the scaled factor and the sensor offset follow.
			SetSensorInfoCommand command2 = new SetSensorInfoCommand (sensor.getChannelNumber (), true,	sensor.getModel().getCode(), sensor.getOutputCalcType() == OutputCalcMethod.DIGITS_ONLY ? 0d : sensor.getZeroReading(), tempFactor, sensor.getOffset());
			
			sendRequestAndWaitLatch (command2, 5, 2);
		}
		// The scan interval is set back to the configured single interval and monitoring restored
		// before any pending exception is thrown. The logger therefore returns to its saved setup
		// even when an output method is missing.
		retryCount = 0;
		waitForLoggingStop ();
		sendIntCommand (config.getSingleInterval ());
		restoreMonitoring ();
		if (methodNotSet != null)
			throw methodNotSet;
		return vals;
	}

	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#buildTimestamp(java.lang.String, com.valtabex.logview.config.DateStyle, com.valtabex.logview.config.TimeFormat)
	 */
	@Override
	public final String buildTimestamp (String theOrdinal, DateStyle dateType,
	    TimeFormat timeType)
	{
		// F1 is swapped for F1_EXPORT before parsing, and parseRecord receives the model's channel
		// count.
		if (dateType == DateStyle.F1)
			dateType = DateStyle.F1_EXPORT;
		LogRecord logRecord = null;
		try
		{
			logRecord =
			    fileManager.parseRecord (theOrdinal, dateType, timeType,
			        waitForMonitorStart ());
		}
		catch (Exception ex)
		{
			// Any parse exception is logged at debug level and turned into a null result, so
			// callers must check for null rather than catch.
			log.debug ("Problem with record: " + theOrdinal + " ; "
			    + ex.getMessage ());
			return null;
		}
		return logRecord.toString ();
	}

	// (non-Javadoc)
	/**
	 * @see com.valtabex.logview.datalogger.DataLogger#computeCount(java.lang.Boolean)
	 */
	@Override
	public final int computeCount(Boolean changingBaudrate) {
		changingBaudrate.booleanValue(); // parameter is otherwise unused
		// Returns the other of the two baud rates. A configured 115200 gives 9600; any other
		// value, 9600 included, gives 115200. The argument only has booleanValue called on it, so
		// a null argument throws.
		int maxBaudRate = 115200;
		int minBaudRate = 9600;
		int porttimeout = 9600;
		if (config.getConnDirectBaudRate() == maxBaudRate)
			porttimeout = minBaudRate;
		else
			porttimeout = maxBaudRate;
		return porttimeout;
	}
	
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getSensorValues()
	 */
	@Override
	public final double[] getSensorValues()
	{
		// vals[0] holds the battery reading and vals[1] the RTC battery reading. Each starts at -1
		// and becomes -9999.0 when its reply does not parse.
		double[] vals = new double[] { -1, -1 };
		DcellBatteryCommand command = new DcellBatteryCommand ();
		// The timeout is doubled by the shift, so 10 seconds becomes 20.
		sendRequestAndWait (command, getTimeoutSeconds () << 1);
		// The 'V' unit is replaced by a space and trimmed, so a reply of "3.6V" parses as 3.6.
		String dcellString =
		    command.toDcellBattery ().getVoltage ().replace ('V', ' ').trim ();
		try
		{
			vals[ 0 ] = Double.parseDouble (dcellString);
		}
		catch (NumberFormatException ex)
		{
			vals[ 0 ] = -9999.0;
		}
		// The lower thresholds are restored on every call, so a V12 success from an earlier call
		// does not carry over.
		rangeLow = 1.8;
		rangeMid = 2.25;
		rangeHigh = 7.2;
		// Only a parsed reading below 0.1 triggers the V12 query. A parse failure (-9999.0) is
		// also below 0.1 but is excluded.
		if (.1 > vals[ 0 ] && vals[ 0 ] != -9999.0)
		{
			DcellBatteryCommand voltageTestCommand = new DcellBatteryCommand ("V12");
			sendRequestAndWait (voltageTestCommand, getTimeoutSeconds () << 1);
			dcellString = voltageTestCommand.toDcellBattery ().getVoltage().replace ('V', ' ').trim ();
			try
			{
				vals[0] = Double.parseDouble (dcellString);
				// The higher thresholds are set only after the V12 reply parses. On failure the
				// lower set stays and vals[0] becomes -9999.0.
				rangeLow = 5.3;
				rangeMid = 7.5;
				rangeHigh = 15.0;
			}
			catch (NumberFormatException ex)
			{
				vals[0] = -9999.0;
			}
		}
		RtcBatteryCommand command2 = new RtcBatteryCommand ();
		sendRequestAndWait (command2, getTimeoutSeconds () << 1);
		String internalString =
		    command2.toRtcBattery ().getVoltage ().replace ('V', ' ').trim ();
		try
		{
			vals[ 1 ] = Double.parseDouble (internalString);
		}
		catch (NumberFormatException ex)
		{
			vals[ 1 ] = -9999.0;
		}
		return vals;
	}

	// ------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getOffsetValue()
	 */
	@Override
	public double getOffsetValue ()
	{
		return 3.2;
	}


	// ------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getScaleValue()
	 */
	@Override
	public double getScaleValue ()
	{
		// Gives 7.2 or 15.0, depending on which thresholds the last getSensorValues call left.
		return rangeHigh;
	}


	// ------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getCalibrationValues()
	 */
	@Override
	public double[] getCalibrationValues ()
	{
		// Gives {1.8, 2.25} or {5.3, 7.5}, depending on the last getSensorValues call.
		return new double[] { rangeLow, rangeMid };
	}


	@Override
	public final double[] getSensorScales() {
		// These values are fixed and are not affected by the V12 threshold switch.
		return new double[] {2.5, 2.8};
	}

	// ------------------------------------------------------------------------
	@Override
	public double getBaseValue ()
	{
		// LC3 always uses 1.0. Other models need firmware above 3.0, e.g. 3.1 and 4.0 give
		// 1.0 and 3.0 gives -1.0.
		if (LoggerModel.LC3 == getConfig ().getModel ())
			return 1.0;
		// readArrays sends this value as the temporary factor, and uploadSensorConfig sends its
		// extra message only when it is positive.
		if (firmwareVersion.isAtLeast (3, 1))
			return 1.0;
		else
			return -1.0;
	}


	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getSensors()
	 */
	@Override
	public ArrayList getSensors ()
	{
		// For a model outside the switch, count is -1, so no sensors are created.
		int count = waitForMonitorStart ();
		ArrayList <Sensor> result = new ArrayList <Sensor> ();
		MultiChannelSensorInfoCommand command =
		    new MultiChannelSensorInfoCommand ();
		// The latch argument is three per channel plus one, for example 13 for a four-channel
		// model.
		sendRequestAndWaitLatch (command, getTimeoutSeconds (), (3 * count) + 1);
		log.debug ("Response: " + command.getResponseText ());
		AbstractSensorInfo info = command.toSensorInfo ();
		for (int i = 0; i < count; i++)
		{
			// Every sensor is built by index from the one parsed info object.
			Sensor sensor = createSensor (i, info);
			result.add (sensor);
		}
		return result;
	}


	@Override
	public void flushBuffer() {
		// Captured once and used for the port timer messages near the end.
		int porttimeout = getTimeoutSeconds();
		// A copy of the refreshed state is kept and made current again just before
		// restoreMonitoring at the end.
		SensorState savedState = refreshState ().copy();
		// The baud rate is only changed for non-network connections whose current rate differs
		// from the configured one. When hasEnoughData is false, the configuration adopts the
		// current rate instead of changing the device.
		if ((config.getConnType()!=ConnectionType.NETWORK_CONNECTION)
				&& getBaudRate() != config.getConnDirectBaudRate()){
			if (hasEnoughData()) {
				if (!changeBaudRate()){
					UiUtil.showWarning("Problem changing baud rate. Please try again.", "Communication failure");
					// This early return skips every later step, so the settings-need-uploading
					// flag stays set.
					restoreMonitoring ();
					return;
				}
			} else {
				config.setConnDirectBaudRate(getBaudRate());
			}	
		}

		Thread.yield ();
		
		log.debug ("Upload settings - display array number");
		SetArrayNumberDisplayCommand command7 = new SetArrayNumberDisplayCommand ();
		sendRequestAndWait (command7, getTimeoutSeconds ());

		Thread.yield ();
		
		log.debug ("Upload settings - set scan interval");
		// With a single interval, log intervals are disabled and that interval is sent; otherwise
		// intervals are enabled and the interval array is sent.
		if (config.isUseSingleInterval ()) {
			DisableLogIntervalsCommand command8 = new DisableLogIntervalsCommand ();
			sendRequestAndWait (command8, getTimeoutSeconds ());
			sendIntCommand (config.getSingleInterval ());
		} else {
			EnableLogIntervalsCommand command8 = new EnableLogIntervalsCommand ();
			sendRequestAndWait (command8, getTimeoutSeconds ());
			sendArrayConfig (config.getLogIntervals ());
		}
		
		Thread.yield ();
		
		log.debug ("Upload settings - set Datalogger id");
		SetIdCommand commandID = new SetIdCommand ();
		commandID.setId (config.getKey ());
		sendRequestAndWait (commandID, getTimeoutSeconds ());

		Thread.yield ();
					
		SetWrapFormatCommand command = new SetWrapFormatCommand (config.isUseMemoryWrapping ());
		sendRequestAndWait (command, getTimeoutSeconds ());

		Thread.yield ();				

		// A sensor with no output method makes uploadSensorConfig throw. The exception leaves this
		// method before the format, timing, network and restore steps.
		uploadSensorConfig (config.getSensors());
		
		Thread.yield ();				

		//update for date and time format
		log.debug ("Upload settings - set date format");
		
		DateFormatCommand dateFormatCommand = new DateFormatCommand();
		dateFormatCommand.setFormat (config.getDateFormat());
		sendRequestAndWait (dateFormatCommand, 5);
		// The dateFormat and timeFormat fields are updated to what was just sent, each sent with a
		// fixed 5-second wait.
		dateFormat= config.getDateFormat();
		
		TimeFormatCommand timeFormatCommand = new TimeFormatCommand();
		timeFormatCommand.setFormat (config.getTimeFormat());
		sendRequestAndWait (timeFormatCommand, 5);
		timeFormat= config.getTimeFormat();

		log.debug ("Upload settings - set time format done");		
		
		//Start logging at specified time.
		if (config.isUseStartTime ()) {
			StartLoggingAtCommand command1 = new StartLoggingAtCommand (config.getStartTime ());
			if (command1.isValid ()) {
				sendRequestAndWait (command1, getTimeoutSeconds ());
				sendRequestAndWait (new ConnectCommand (), getTimeoutSeconds ());
				// The pending flag is cleared on the saved copy, which becomes the current state
				// at the end. An invalid start time only shows a warning and leaves the copy
				// unchanged.
				savedState.setPending(false);
			} else {
				UiUtil.showWarning ("Invalid logging start time detected.\nDelayed start logging command not executed.", "Upload settings warning");
			}	
		}
		
		//Stop logging at specified time.
		if (config.isUseStopTime ()) {
			StopLoggingAtCommand command2 = new StopLoggingAtCommand (
			    config.getStopTime ());
			if (command2.isValid ()) {
				sendRequestAndWait (command2, getTimeoutSeconds ());
			} else {
				UiUtil.showWarning ("Invalid logging stop time detected.\nDelayed stop logging command not executed.", "Upload settings warning");
			}	
		}
		
		// On-time, off-time and enable are sent in that order, with 25 ms pauses between them.
		if (config.isPortTimerEnabled ()) {
			sendMessageAndWait (CommandCode.SET_PORT_ON_TIME.toString ()
			    + config.getPortOnStateTime (), porttimeout);
			AppUtils.sleep (25);
			sendMessageAndWait (CommandCode.SET_PORT_OFF_TIME.toString ()
			    + config.getPortOffStateTime (), porttimeout);
			AppUtils.sleep (25);
			sendMessageAndWait (CommandCode.SET_PORT_TIMER_ENABLE.toString (),
			    porttimeout);
		} else {
			sendMessageAndWait (CommandCode.SET_PORT_TIMER_DISABLE.toString (),
			    porttimeout);
		}
		// Network addressing is enabled only for serial-port connections configured to use an
		// address; every other case disables it. Both branches mark the flag, update the
		// connection and save the config. A failed save is only logged.
		if (config.isConnNetworkUseAddress () && config.getConnType() == ConnectionType.SERIAL_PORT_CONNECTION) {
			
			NetworkEnableCommand command3 = new NetworkEnableCommand ();
			sendRequestAndWait (command3, getTimeoutSeconds ());
			config.markConnNetworkUseAddressSet ();
			connection.setNetworkEnabled (true);
			try
			{
				config.save ();
			}
			catch (ConfigParseException ex)
			{
				log.error (
				    "Configuration save failed during upload of settings", ex);
			}
			SetNetworkAddressCommand command4 = new SetNetworkAddressCommand ();
			command4.setAddress (config.getConnNetworkAddress ());
			sendRequestAndWait (command4, getTimeoutSeconds ());
		} else {
			NetworkDisableCommand command3 = new NetworkDisableCommand ();
			sendRequestAndWait (command3, getTimeoutSeconds ());
			config.markConnNetworkUseAddressSet ();
			connection.setNetworkEnabled (false);
			try
			{
				config.save ();
			}
			catch (ConfigParseException ex)
			{
				log.error (
				    "Configuration save failed during upload of settings", ex);
			}
		}
		log.debug ("Upload settings - restore saved settings");
		// The settings flag is cleared last, so it stays set if any earlier step throws.
		state = savedState;
		restoreMonitoring ();
		config.setSettingsNeedUploading (false);
	}

	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getModelInfo()
	 */
	@Override
	public final LoggerSensor getModelInfo ()
	{
		// Built lazily from the first configured sensor and cached in dataFormat. It stays null
		// when there are no sensors or the first is null, and the build is tried again on the next
		// call. uploadSensorConfig clears the cache.
		if (dataFormat == null)
		{
			if (null != config.getSensors () && !config.getSensors ().isEmpty ())
			{
				Sensor sensor = (Sensor) config.getSensors ().iterator ().next ();
				if (sensor != null)
					dataFormat = new LoggerSensor (sensor);
			}
		}
		return dataFormat;
	}


	// ------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#isMonitoring()
	 */
	@Override
	public final boolean isMonitoring ()
	{
		return true;
	}


	// =========================== Protected Methods ==========================\\

	// ------------------------------------------------------------------------
	protected final Sensor createSensor (int i, AbstractSensorInfo info)
	{
		DateFormat format = new SimpleDateFormat ("MMddHHmmss");
		Date d = new Date ();
		// The id is "G" plus the current time as MMddHHmmss shifted by i seconds, so sensors made
		// in one getSensors pass differ. For example, i = 2 adds two seconds.
		d.setTime (d.getTime () + (i * 1000));// --to ensure unique numbers
		String ds = "G" + format.format (d);
		String name = "Sensor" + (i + 1);
		Sensor sensor = new Sensor (ds);
		sensor.setApplyTempCorrection (false);
		sensor.setConversionFactor (1.00);
		sensor.setOutputCalcType (OutputCalcMethod.UNKNOWN);
		sensor.setConvertTempToFahrenheit (false);
		sensor.setDescription (name + " created by reading parameters from existing datalogger");
		sensor.setInitialTemp (0.0);
		sensor.setInputUnits (Unit.NONE);
		sensor.setOutputUnits (Unit.NONE);
		sensor.setMeasurementType (TransducerType.DEFAULT);
		// A channel the info reports as enabled is treated as polynomial, so the linear flag is
		// its inverse.
		sensor.setLinear (!info.isEnabled (i));
		GageModel model = GageModel.fromCode (info.getChannelId (i));
		sensor.setModel (null != model ? model : GageModel.UNKNOWN);
		sensor.setName (name);
		sensor.setOrdinalPosition (i);
		sensor.setIndex (i);
		sensor.setEnabled (info.isPresent (i));
		sensor.setTempFactor (1.0);
		SensorType type = GageModel.categoryForCode (info.getChannelId (i));
		sensor.setType (null != type ? type : SensorType.INVALID);
		sensor.thermType = ProbeType.T0;

		if (info.isEnabled (i))
		{
			// D is divided by 1E06 and E by 1000, for example D = 2500 gives A = 0.0025.
			// uploadSensorConfig multiplies them back by 1000000 and 1000.
			sensor.setPolynomialCoefficientA (info.getFactorD(i)/1E06);
			sensor.setPolynomialCoefficientB (info.getFactorE(i)/1000.0);
			sensor.setPolynomialCoefficientC (info.getFactorF (i));
		}
		else
		{
			sensor.setZeroReading (info.getFactorA (i));
			sensor.setGageFactor (info.getFactorB (i));
			sensor.setOffset (info.getFactorC (i));
			
			// The gage factor read from B is replaced by computeSensorValue's result, except when
			// the method cannot be detected. In that case a warning is shown and B stays.
			double outputFactor = computeSensorValue(sensor, false);
			if (outputFactor == -999999.0){//then the method can't be detected
				String msg = "<HTML><b>NOTE:</b>&nbsp;&nbsp;Output calulation method remains unset for sensor: "+sensor.getName()+"<br>This may adversely effect the sign of the sensor output.<br><br>Please refer to the online help section, \"Measurements->Linear Coefficients\", for more information.";
				UiUtil.showWarning(msg, "Output calculation method");
			}
			else
				sensor.setGageFactor(outputFactor);
		}
		return sensor;
	}

	protected final ArrayList requestArrayPointers ()
	{
		// Null entries are skipped, so a position in the result can differ from the same position
		// in the config list.
		ArrayList <LoggerSensor> result = new ArrayList <LoggerSensor> ();
		for (Iterator iter = config.getSensors ().iterator (); iter.hasNext ();)
		{
			Sensor sensor = (Sensor) iter.next ();
			if (sensor != null)
				result.add (new LoggerSensor (sensor));
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#getCurrentRequest()
	 */
	@Override
	public LoggerStatus getCurrentRequest()
	{
		DataloggerStatusCommand command = new DataloggerStatusCommand ();
		// Each status response field is copied onto the LoggerStatus setter paired with it here.
		sendRequestAndWaitLatch (command, getTimeoutSeconds (), 6);
		log.debug ("Response: " + command.getResponseText ());
		DataloggerStatusResponse response = command.toStatus ();
		LoggerStatus results = new LoggerStatus ();
		results.setStatus (response.getMultiplexer ());
		results.setStatusText (response.getStartTime ());
		results.setDetailText (response.getStopTime ());
		results.setErrorFlag (response.getLoggingStarted ());
		results.setLoggingActive (response.getIntervalsEnabled ());
		results.setBusy (response.getMonitorDisabled ());
		results.setSampleCount (response.getArrayPointers ());
		return results;
	}


	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#buildHeader(com.valtabex.logview.config.DateStyle, com.valtabex.logview.config.TimeFormat, java.lang.String)
	 */
	@Override
	public final String buildHeader (DateStyle theDateType, TimeFormat theTimeType,
	    String theSeparator)
	{
		// Sensor columns are limited to the smaller of the channel count and the number of
		// non-null sensors. An unknown model (-1) produces none.
		int count = waitForMonitorStart ();
		StringBuffer sb = new StringBuffer ();
		ArrayList pointers = requestArrayPointers ();
		int size = Math.min (count, pointers.size ());
		LoggerSensor logSensor = null;
		//get the temp unit
		LoggerSensor loggerSensor = pointers.isEmpty () ? null : (LoggerSensor) pointers.get (0);
		// The unit comes from the first sensor's Fahrenheit flag, and °C is used when there are no
		// sensors.
		String degree = loggerSensor != null && loggerSensor.sensor.isConvertTempToFahrenheit() ? "(\u00b0F)" : "(\u00b0C)" ;
	
		StringBuffer sb1 = new StringBuffer ();
		StringBuffer sb2 = new StringBuffer ();

		// Column order is logger name, date, time (omitted for ORDINAL), battery, internal
		// temperature, then every reading column, then every temperature column, and finally
		// "Array #".
		sb.append ("Logger Name").append (theSeparator);
		sb.append (DateFormatter.dateHeader (theDateType, theSeparator));
		if (theDateType != DateStyle.ORDINAL)
		{
			sb.append (DateFormatter.timeHeader (theTimeType, theSeparator));
		}
		
		sb.append ("Battery Voltage(v)").append (theSeparator)
		.append ("Internal Temp").append (degree).append (theSeparator);
		
		for (int i = 0; i < size; i++)
		{			  
			String name = null;
			logSensor = (LoggerSensor) pointers.get (i);
			if (logSensor != null)
				name = logSensor.getRecord ().getName();
			else
				name = String.valueOf (i);
			Unit unit = logSensor.getRecord ().getOutputUnits ();
			
			// With symbol "mm", name "S1" and separator ",", this appends "Sensor Reading(mm) -
			// S1,".
			sb1.append ("Sensor Reading")
			.append (String.format ("(%1$s) - %2$s%3$s",
				    unit.getSymbol(), name, theSeparator));
			
			sb2.append ("Sensor Temp")
			.append (String.format ("%1$s - %2$s%3$s",
				    degree, name, theSeparator));
		}
		sb.append (sb1).append (sb2);
		sb.append ("Array #");
		return sb.toString ();
	}

	
	// ------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.valtabex.logview.datalogger.DataLogger#isCollecting()
	 */
	@Override
	public boolean isCollecting() {
		// This sends the full battery query on every call. It returns true when the first reading
		// is below rangeLow as just reset, or the second is below 2.5. A -9999.0 parse failure
		// counts as below.
		double sensorData[] = getSensorValues();
		return (rangeLow > sensorData[0]  || 2.5 > sensorData[1] );
	}


	
	// ------------------------------------------------------------------------
	// ============================== Private Methods ==========================\\

	private int waitForMonitorStart ()
	{
		// number of channels of the configured model
		switch (config.getModel ())
		{
			case LC3 :
				return 2;
			case LC2x4 :
				return 4;
			case LC2x16 :
				return 16;
			// Callers use this as a loop bound, so other models give no sensors and no sensor
			// header columns.
			default :
				return -1;
		}
	}


	// ------------------------------------------------------------------------
	@Override
	public final boolean hasPendingData() {
		// sensorIndex serves as the retry counter and is reset to 0 on every exit. A non-empty
		// reply without logging is retried once and then fails. Empty or null replies fail on the
		// third attempt: 0 becomes 1, 1 becomes 2, then the check 2 >= 2 ends the loop.
		while (true)
		{
			StartLoggingCommand command = new StartLoggingCommand ();
			sendRequestAndWait (command, getTimeoutSeconds ());
			if (null != command.getResponseText ()
			    && 0 != command.getResponseText ().length ())
			{
				if (command.getResponse ().getLogging ())
				{
					sensorIndex = 0;
					break;
				}
				// a response that does not report a start is retried once
				if (sensorIndex == 0)
				{
					sensorIndex++;
					continue;
				}
				sensorIndex = 0;
				UiUtil.showWarning ("Logging did not start.\nTry again.", "Start Logging Error");
				return false;
			}
			if (sensorIndex >= 2)
			{
				sensorIndex = 0;
				UiUtil.showWarning ("Logging did not start.\nTry again.", "Start Logging Error");
				return false;
			}
			sensorIndex++;
		}
		return true;
	}


	// ------------------------------------------------------------------------
	@Override
	public final boolean isLogging() {
		// Returns the cached model info's Fahrenheit flag, and false when no model info can be
		// built.
		LoggerSensor loggerSensor = getModelInfo ();
		if (loggerSensor != null && loggerSensor.isFahrenheit ())
			return true;
		else
			return false;
	}


	// ------------------------------------------------------------------------
	/**
	 * Uploads the all of sensor-wise configuration settings.
	 *
	 * @param sensors - the current sensors on the logger
	 * @return always false
	 */
	protected boolean uploadSensorConfig(ArrayList sensors) {
		// Every non-null sensor is ANDed into sensorFahrenheit, so a single Celsius sensor turns
		// all of them to Celsius in the second loop.
		boolean sensorFahrenheit = true;
		int count = 0;
		int porttimeout = getTimeoutSeconds ();
		if (getBaseValue()>0)
			sendMessageAndWait ("~~1", getTimeoutSeconds ());
		// The controller's logger instance, not this object's config, supplies updateCollectFlag
		// and the hiTempThermAllowed check.
		DataLogger instance = ConfigurationController.getConfig();
		instance.updateCollectFlag();
		for (Iterator iter = sensors.iterator (); iter.hasNext ();)
		{
			Sensor sensor = (Sensor) iter.next ();
			if (sensor == null)
				continue;
			log.debug ("Upload settings - set sensor information");
			double tempFactor = sensor.getConversionFactor ();
			// When high-temperature types are allowed, the label picks the code after the channel,
			// for example channel 3 with "High-Temp 10k" sends "T3/2". Any other label, or the
			// disallowed case, sends SET_THERM_TYPE_0 with the channel.
			if (instance.config.hiTempThermAllowed) {
				count = sensor.getChannelNumber();
				if (sensor.thermType.getLabel () == "Standard") {
					sendMessageAndWait (("T" + count + "/" + 0), porttimeout);
				} else if (sensor.thermType.getLabel () == "High-Temp 8.2k") {
					sendMessageAndWait (("T" + count + "/" + 1), porttimeout);
				} else if (sensor.thermType.getLabel () == "High-Temp 10k") {
					sendMessageAndWait (("T" + count + "/" + 2), porttimeout);
				} else {
					sendMessageAndWait ((CommandCode.SET_THERM_TYPE_0.toString () + "/" + count), porttimeout);
				}
			} else {
				count = sensor.getChannelNumber ();
				sendMessageAndWait ((CommandCode.SET_THERM_TYPE_0.toString () + "/" + count), porttimeout);
			}
					
			SetSensorInfoCommand command;
			// Check for linear sensor
			if (sensor.isLinear ())
			{
				// Uses the same factor rule as readArrays. A missing method escapes unchecked
				// through rethrow, after earlier sensors were already written.
				double calculationFactor = computeSensorValue (sensor, true);
				
				if (calculationFactor == -999999.0) {
					throw rethrow (new ConfigParseException("Output calculation method not set."));
				}
				double tempFactor1 = 0.0;
				if (calculationFactor != 0.0) {
					tempFactor1 = tempFactor * calculationFactor;
				} else {
					tempFactor1 = tempFactor;
				}
				double offset = 0d;
				if (sensor.getOutputCalcType() == OutputCalcMethod.DIGITS_ONLY) {
					offset = 0d;
				} else {
					offset = sensor.getZeroReading();
				}
				count = sensor.getChannelNumber ();
				// Disabled sensors are written with model code 0 in both branches.
				command = new SetSensorInfoCommand (sensor.getChannelNumber (),
				    true, sensor.isEnabled () ? sensor.getModel().getCode() : 0, offset,
				     tempFactor1, sensor.getOffset ());

			}
			else
			{
				// Polynomial coefficients are scaled back up and multiplied by the conversion
				// factor, for example A = 0.0025 with factor 1.0 sends 2500.
				command =
				    new SetSensorInfoCommand (sensor.getChannelNumber (), false,
				        sensor.isEnabled () ? sensor.getModel().getCode() : 0, 
				        (sensor.getPolynomialCoefficientA () * tempFactor * 1000000),
				        (sensor.getPolynomialCoefficientB () * tempFactor * 1000),
				        (sensor.getPolynomialCoefficientC () * tempFactor));
			}

			// Enabled sensors wait on a latch of 2, while disabled ones wait for an Enter reply.
			if (sensor.isEnabled ())
				sendRequestAndWaitLatch (command, porttimeout, 2);
			else
				sendRequestAndWaitForEnter (command, porttimeout);
			sensorFahrenheit = sensorFahrenheit && sensor.isConvertTempToFahrenheit ();
			AppUtils.sleep (50);
		}
		// apply the common Fahrenheit setting to all sensors
		for (Iterator iter = sensors.iterator (); iter.hasNext ();) {
			Sensor sensor = (Sensor) iter.next ();
			if (sensor == null)
				continue;
			sensor.setConvertTempToFahrenheit (sensorFahrenheit);
		}
		// Clearing the cache makes getModelInfo rebuild from the sensors with the updated
		// Fahrenheit flag.
		dataFormat = null;
		return false;
	}


	// ------------------------------------------------------------------------
	// throws a checked exception without declaring it
	@SuppressWarnings ("unchecked")
	protected static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
	{
		// The cast to T is unchecked at run time, so a checked exception propagates without a
		// throws clause. The RuntimeException return type lets callers write throw rethrow(...) to
		// end a branch.
		throw (T) thrown;
	}


}
