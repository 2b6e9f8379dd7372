/*
 * Drives a single-sensor datalogger over its command protocol. It builds sensor records from
 * device replies, takes one-off readings by temporarily reprogramming the device, and uploads the
 * stored configuration. readArrays and getSensorValues follow the same order: snapshot the
 * SensorState, send an interval and conversion setup, start logging, read the newest array through
 * requestArrayPointers, reload the configured conversion through waitForMonitorStart, resend the
 * configured interval, put the snapshot back into state and call restoreMonitoring. flushBuffer
 * pushes the configured settings in a fixed order and ends with the same restore. The parsing
 * methods pass reply text to fileManager with the date and time formats that each reply uses.
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.records.DateFormatter;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.records.PlainRecordFactory;
import com.valtabex.logview.command.SetLinearConversionCommand;
import com.valtabex.logview.command.SetPolynomialConversionCommand;
import com.valtabex.logview.command.SetIdCommand;
import com.valtabex.logview.command.DateFormatCommand;
import com.valtabex.logview.command.DisableLogIntervalsCommand;
import com.valtabex.logview.command.EnableLogIntervalsCommand;
import com.valtabex.logview.command.SetWrapFormatCommand;
import com.valtabex.logview.command.SetNetworkAddressCommand;
import com.valtabex.logview.command.GetReadingsTotalCommand;
import com.valtabex.logview.command.SetSensorInfoCommand;
import com.valtabex.logview.command.TimeFormatCommand;
import com.valtabex.logview.command.StartLoggingCommand;
import com.valtabex.logview.command.StartLoggingAtCommand;
import com.valtabex.logview.command.StopLoggingAtCommand;
import com.valtabex.logview.command.ConnectCommand;
import com.valtabex.logview.command.GetArrayPointerCommand;
import com.valtabex.logview.command.SetArrayNumberDisplayCommand;
import com.valtabex.logview.command.SetArrayPointerCommand;
import com.valtabex.logview.command.DisplayArrayNumberCommand;
import com.valtabex.logview.command.NetworkEnableCommand;
import com.valtabex.logview.command.NetworkDisableCommand;
import com.valtabex.logview.command.DataloggerStatusCommand;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.device.SensorInfoCommand;
import com.valtabex.logview.command.device.response.SensorInfoResponse;
import com.valtabex.logview.command.device.response.DataloggerStatusResponse;
import com.valtabex.logview.command.device.response.ArrayPointerResponse;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.TotalReadingsType;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.controler.ConfigurationController;

import java.util.ArrayList;

/**
 * Fields used here but not declared here, such as state, config, fileManager, dataFormat,
 * cycleTime, rateMultiplier, offsetScale and sensorIndex, are inherited from DataLogger.
 */
public abstract class DataloggerSensor extends
                             DataLogger
{
    /**
     * Gives the superclass the logger configuration and a new PlainRecordFactory for building
     * records.
     */
    public DataloggerSensor(Datalogger _config)
    {
        super(_config,
              new PlainRecordFactory());
    }

    /**
     * Returns a two-element list: the record key, then the field at LogRecord.getSizeSix(). A null
     * or empty request gives the fixed pair "0.00" and "---" without touching the device. When no
     * array could be read the list is empty. When waitForMonitorStart throws, null is returned and
     * the snapshot is not put back.
     */
    @Override
    public final ArrayList readArrays(ArrayList requestedSensors)
    {
        ArrayList dataFromLogger = new ArrayList();

        if(requestedSensors == null || requestedSensors.isEmpty()) {
            dataFromLogger.add("0.00");
            dataFromLogger.add("---");
            return dataFromLogger;
        }

        // This is 1.0 or -1.0, depending on the firmware, and it is sent as the gain of the
        // temporary conversion below, with zero reading and offset both 0.0.
        double inputOffset = getBaseValue();

        ensureStateLoaded();
        // The copy is taken before any command changes the device, so the later assignment to
        // state can undo this session's changes.
        SensorState state1 = refreshState().copy();
        // Replaced by the configured single interval near the end of this method.
        sendIntCommand(10000);

        sendRequestAndWait(new SetLinearConversionCommand(),
                           getTimeoutSeconds());

        // Only the first requested sensor is used, and the list must hold Sensor objects or the
        // cast fails.
        Sensor sensorToUse = (Sensor) requestedSensors.get(0);
        int sensorType = sensorToUse.getModel().getCode();

        SetSensorInfoCommand setCmd =
            new SetSensorInfoCommand(sensorType,
                                                 0.0,
                                                 inputOffset,
                                                 0.0);

        sendRequestAndWait(setCmd,
                           getTimeoutSeconds() * 2);

        // Starts logging. The result is ignored, so a failed start still goes on to read the
        // pointers.
        hasPendingData();

        LogRecord dlData = null;

        // Null when the pointer gives no array, the device reports no arrays, or the display reply
        // is missing.
        dlData = requestArrayPointers();

        String inputValue = null;
        if (null != dlData) {
            inputValue = dlData.getKey();
            retryCount = 0;
        }

        waitForLoggingStop();

        // Reloads the sensor's configured conversion, which the temporary setup above had
        // overwritten.
        try {
            waitForMonitorStart();
        }
        catch(ConfigParseException cpx) {
            return null;
        }

        // The snapshot is restored whether or not an array was read.
        state = state1;

        // Puts back the configured interval in place of the temporary 10000.
        sendIntCommand(config.getSingleInterval());
        super.restoreMonitoring();
        if (null != dlData) {
            dataFromLogger.add(inputValue);
            dataFromLogger.add(dlData.getField(LogRecord.getSizeSix()));
        }

        return dataFromLogger;
    }

    @Override
    public final ArrayList parseResponseFields(String resp)
    {
        ArrayList referenceData = new ArrayList(1);
        referenceData.add(
            fileManager.parseRecord(
                resp,
                DateStyle.F1,
                TimeFormat.TF2_HH_MM,
                1) );
        return referenceData;
    }

    @Override
    public final String buildTimestamp(String resp,
                                       DateStyle dateFormat,
                                       TimeFormat timeFormat)
    {
        if (dateFormat == DateStyle.F1) {
            dateFormat = DateStyle.F1_EXPORT;
        }
        LogRecord tmp = fileManager.parseRecord(resp, dateFormat, timeFormat, 1);
        return tmp.toString();
    }

    @Override
    public final LogRecord parseArrayResponse(String resp)
    {
        ArrayList sensors = new ArrayList(1);
        sensors.add( getModelInfo() );
        return fileManager.parseRecordFull(
            resp,
            getDateFormat(),
            getTimeFormat(),
            DateStyle.F0,
            TimeFormat.TF0_HHMM,
            isReady(),
            sensors,
            1);
    }

    @Override
    public final ArrayList readStatusFields(String resp)
    {
        ArrayList sensors = new ArrayList(1);
        sensors.add(getModelInfo());

        ArrayList response = new ArrayList(1);
        LogRecord arrayInfo = fileManager.parseRecordFull(
            resp,
            getDateFormat(),
            getTimeFormat(),
            DateStyle.MM_DD_YYYY,
            getTimeFormat(),
            isReady(),
            sensors,
            1);
        response.add(arrayInfo);
        return response;
    }

    /**
     * Returns cycleTime, which getSensorValues sets to 7.2, or to 15.0 for a reading of 7.0 or
     * more. Before that method runs it holds whatever the superclass set.
     */
    @Override
    public final double getScaleValue()
    {
        return cycleTime;
    }

    /**
     * Returns rateMultiplier and offsetScale in that order: 1.8 and 2.25 by default, or 5.3 and
     * 7.5 after getSensorValues reads a value of 7.0 or more.
     */
    @Override
    public final double[] getCalibrationValues()
    {
        return new double[]
            {
            rateMultiplier,
            offsetScale};
    }

    /**
     * A fixed pair that does not depend on the device or its configuration.
     */
    @Override
    public final double[] getSensorScales()
    {
        return new double[]
            {
            2.5,
            2.8};
    }

    /**
     * The argument does not affect the result, but it is unboxed, so null throws
     * NullPointerException. Model LC1 always gives 9600. For other models the result is the
     * opposite of the configured direct baud rate: 115200 gives 9600, and any other value, such as
     * 9600, gives 115200.
     */
    @Override
    public final int computeCount(Boolean b)
    {
        b.booleanValue();
        if (config.getModel() == LoggerModel.LC1) {
            return 9600;
        }
        else if (config.getConnDirectBaudRate() == 115200) {
            return 9600;
        }
        else {
            return 115200;
        }
    }

    /**
     * Builds the column header line. Each column is followed by delim except the last one, "Array
     * #". Time columns are left out for DateStyle.ORDINAL.
     */
    @Override
    public final String buildHeader(DateStyle dateFormat,
                                    TimeFormat timeFormat,
                                    String delim)
    {
        StringBuffer header = new StringBuffer();
        header.append("Logger Name").append(delim);
        header.append(DateFormatter.dateHeader(
            dateFormat,
            delim));

        if (dateFormat != DateStyle.ORDINAL) {
            header.append(
                DateFormatter.timeHeader(timeFormat, delim));
        }

        // The sensor name is appended to the reading and temperature headers. In the else branch,
        // getModelInfo also sets dataFormat when a sensor is configured.
        String strIdPrompt = null;
        if (null != dataFormat) {
            strIdPrompt = dataFormat.getRecord().getName();
        }
        else {
            strIdPrompt = this.getModelInfo().getRecord().getName();
        }

        String tempUnit = null;
        String tempHeader = "Sensor Temp";
        String dataHeader = "Sensor Reading";
        // From here on dataFormat is read directly, so it must already be set, for example by an
        // earlier getModelInfo call.
        if(dataFormat.sensor.isConvertTempToFahrenheit()) {
            tempUnit = "(\u00b0F)";
        }
        else {
            tempUnit = "(\u00b0C)";
        }
        Unit outUnit = dataFormat.getRecord().getOutputUnits();

        // With the name SC1 and Fahrenheit, the headers become "Sensor Reading(symbol) - SC1" and
        // "Sensor Temp(°F) - SC1". An empty or null name keeps the plain "Sensor Reading" and
        // "Sensor Temp". The Internal Temp column always uses the same unit as the sensor.
        if(strIdPrompt != null && strIdPrompt.length() > 0) {
            dataHeader = String.format("%1$s(%2$s) - %3$s", dataHeader, outUnit.getSymbol(),strIdPrompt);
            tempHeader = String.format("%1$s%2$s - %3$s", tempHeader, tempUnit, strIdPrompt);

        }

        header.append("Battery Voltage(v)").append(delim);
        header.append("Internal Temp").append(tempUnit).append(delim);
        header.append(dataHeader).append(delim);
        header.append(tempHeader).append(delim);
        header.append("Array #");

        return header.toString();
    }

    /**
     * Builds one Sensor from the device's sensor-info reply and returns it as the only element of
     * a new list. Fixed defaults are set first, then either the polynomial or the linear branch
     * fills the coefficients.
     */
    @Override
    public final ArrayList getSensors()
    {
        SensorInfoCommand cmd = new SensorInfoCommand();
        sendRequestAndWaitLatch(cmd, getTimeoutSeconds(), 1);

        log.debug("Response: " + cmd.getResponseText());

        SensorInfoResponse resp = cmd.getResponse();
        ArrayList sensors = new ArrayList();
        Sensor defaultSensor = new Sensor(Sensor.generateId());
        defaultSensor.setApplyTempCorrection(false);
        defaultSensor.setConversionFactor(1.0);
        defaultSensor.setOutputCalcType(OutputCalcMethod.UNKNOWN);
        defaultSensor.setConvertTempToFahrenheit(false);
        defaultSensor.setDescription(
            "Sensor created by reading parameters from existing datalogger");
        defaultSensor.setInitialTemp(0.0);
        defaultSensor.setInputUnits(Unit.NONE);
        defaultSensor.setOutputUnits(Unit.NONE);
        defaultSensor.setMeasurementType(TransducerType.DEFAULT);
        // The sensor is linear exactly when the reply is not in pulse format.
        defaultSensor.setLinear( ! resp.isPulseFormat().booleanValue() );
        defaultSensor.setModel(GageModel.fromCode(resp.getSensorType()));
        defaultSensor.setName("SC1");
        defaultSensor.setOrdinalPosition(0);
        defaultSensor.setEnabled(true);
        defaultSensor.setTempFactor(1.0);
        defaultSensor.setType(GageModel.categoryForCode(resp.getSensorType()));
        ProbeType thermType = ProbeType.T0;
        defaultSensor.thermType = thermType;
        // These divisions undo the scaling used in waitForMonitorStart. For example, a pulse A of
        // 2500 is stored as 0.0025, and uploading it with a conversion factor of 1.0 sends 2500
        // again.
        if (resp.isPulseFormat()) {
            defaultSensor.setPolynomialCoefficientA(resp.getPulseA() /
                1000000d);
            defaultSensor.setPolynomialCoefficientB(resp.getPulseB() /
                1000d);
            defaultSensor.setPolynomialCoefficientC(resp.getPulseC());
        }
        else {
            defaultSensor.setZeroReading(resp.getZeroReading());
            defaultSensor.setGageFactor(resp.getGainFactor());
            defaultSensor.setOffset(resp.getGainOffset());
            // A result of -999999.0 is the case the warning below describes. The device's gain
            // factor is then kept. Any other result replaces that gain factor.
            double outputFactor = computeSensorValue(defaultSensor, Boolean.FALSE);
            if (outputFactor == -999999.0) {
                String warnMsg = "<HTML>" +
                    "<b>NOTE:</b>&nbsp;&nbsp;Output calulation method " +
                    "remains unset!<br>This may adversely effect the sign " +
                    "of the sensor output.<br><br>Please refer to the online " +
                    "help section, \"Measurements->Linear Coefficients\"," +
                    " for more information.";
                UiUtil.showWarning(warnMsg,
                                   "Output calculation method");
            }
            else {
                defaultSensor.setGageFactor(outputFactor);
            }
        }
        sensors.add(defaultSensor);
        return sensors;
    }

    /**
     * Returns two values. Index 0 is field 3 of the newest array and index 1 is the record key. A
     * value stays -1 when no array was read and becomes -9999.0 when the text does not parse. Null
     * is returned if the pointer request throws or waitForMonitorStart fails.
     */
    @Override
    public final double[] getSensorValues()
    {
        double[] sensorValues = new double[2];
        sensorValues[0] = -1d;
        sensorValues[1] = -1d;
        
        ensureStateLoaded();
        
        SensorState state1 = refreshState().copy();
        
        sendIntCommand(3);
        
        SetLinearConversionCommand setCmd = new SetLinearConversionCommand();
        sendRequestAndWait(setCmd, getTimeoutSeconds());

        // The temporary setup uses sensor code 95 with a gain of -1.0 and zero reading and offset
        // of 0.0.
        SetSensorInfoCommand coeffs =
                new SetSensorInfoCommand(5*19, 0.0, -1.0, 0.0);
        sendRequestAndWait(coeffs, getTimeoutSeconds());

        hasPendingData();

        String s = "";
        LogRecord data2 = null;
        try
        {
            data2 = requestArrayPointers();
        }
        catch (Exception ex)
        {
            log.debug("Error get data array while checking lithium battery " +
                    "status: " + ex.getMessage());
            // Returning here skips stopLogging and leaves the snapshot unrestored.
            return null;
        }

        if (data2 != null) {
            s = data2.getKey();
            try {
                sensorValues[1] = Double.parseDouble(s);
            }
            catch(NumberFormatException nfx) {
                sensorValues[1] = -9999.0;
            }
        }
        
        stopLogging();
        
        // Default values, kept when no array was read or field 3 does not parse.
        rateMultiplier = 1.8;
        offsetScale = 2.25;
        cycleTime = 7.2;
        
        LogRecord.getSizeThree();
        if (data2 != null) {
            s = data2.getField(3);
            try
            {
                sensorValues[0] = Double.parseDouble(s);
                // For example, field 3 reading "7.2" selects 5.3, 7.5 and 15.0, while "3.6" keeps
                // the defaults.
                if (sensorValues[0] >= 7.0)
                {
                    // It's a lithium battery
                    rateMultiplier = 5.3;
                    offsetScale = 7.5;
                    cycleTime = 15.0;
                }
            }
            catch(NumberFormatException nfx) {
                sensorValues[0] = -9999.0;
            }
        }
        
        state = state1;

        try
        {
            waitForMonitorStart();
        }
        catch(ConfigParseException cpx) {
            return null;
        }

        sendIntCommand(config.getSingleInterval());
        super.restoreMonitoring();

        return sensorValues;
    }

    /**
     * Wraps the first configured sensor in a new LoggerSensor on each call and caches it in
     * dataFormat. The wrapper holds the same Sensor object as the configuration. With no sensors,
     * or a null first entry, the previously cached value is returned, which may be null.
     */
    @Override
    public final LoggerSensor getModelInfo()
    {
        ArrayList sensors = config.getSensors();

        if (null != sensors && ! sensors.isEmpty()) {
            Sensor tempSensor = (Sensor) sensors.iterator().next();
            if (null != tempSensor) {
                dataFormat = new LoggerSensor(tempSensor);
            }
        }
        return dataFormat;
    }

    /**
     * Maps the device status reply onto a new LoggerStatus. Logging counts as active when log
     * intervals are not disabled, the start time goes into the status text, the stop time into the
     * detail text, and the interval into the sample count. The remaining fields keep their
     * defaults.
     */
    @Override
    public final LoggerStatus getCurrentRequest()
    {
        DataloggerStatusCommand cmd1 = new DataloggerStatusCommand();
        sendRequestAndWaitLatch(cmd1, getTimeoutSeconds(), 6);

        log.debug("Response: " + cmd1.getResponseText());

        LoggerStatus ls = new LoggerStatus();
        DataloggerStatusResponse dlResp = cmd1.createResponse();
        ls.setLoggingActive(!dlResp.isLogIntervalsDisabled());
        ls.setStatusText(dlResp.getStartTime());
        ls.setDetailText(dlResp.getStopTime());
        ls.setSampleCount(dlResp.getInterval());
        return ls;
    }

    /**
     * Reads the array that sits one position before the device's second pointer and parses it with
     * temperature correction switched off. For example, pointer 5 reads position 4 and pointer 1
     * reads position 1. Pointer 0 or below gives a target of -1 or less, so no command is sent and
     * null is returned.
     */
    private LogRecord requestArrayPointers()
    {
        LogRecord dlResp1 = null;
        GetArrayPointerCommand getPointersCmd = new GetArrayPointerCommand();
        sendRequestAndWait(getPointersCmd, getTimeoutSeconds());

        log.debug("getPointersCmd Response: " +
            getPointersCmd.getResponseText());

        ArrayPointerResponse apResp = getPointersCmd.createResponse();
        int ap1 = apResp.getSecondPointer();
        log.debug("Output position: " + ap1);
        int yi = ap1 - 1;
        if(ap1 == 1) {
            yi = 1;
        }

        if (yi > 0) {
            SetArrayPointerCommand setPointerCmd =
                    new SetArrayPointerCommand(yi);
            log.debug("Sending set pointer command " + setPointerCmd.toString());

            sendRequestAndWait(setPointerCmd, getTimeoutSeconds());

            DisplayArrayNumberCommand displayCmd1 = new DisplayArrayNumberCommand();
            // The display command waits 15 instead of the usual timeout.
            sendRequestAndWait(displayCmd1, 15);

            ArrayList sensors = new ArrayList();
            sensors.add(getModelInfo());

            // The Sensor is shared with the configuration, so the temperature-correction flag is
            // saved here and restored after parsing. This keeps the parsed record uncorrected
            // without leaving the setting changed.
            boolean tempCorrectionFlag =
                ((LoggerSensor) sensors.get(0)).getRecord()
                .isApplyTempCorrection();

            ((LoggerSensor) sensors.get(0)).getRecord()
                .setApplyTempCorrection(false);

            if (null != displayCmd1.getResponse() &&
                    ! displayCmd1.getResponse().getLine()
                                 .startsWith("There are no arrays")) {
                log.debug("Creating data array...");
                String dlResp = displayCmd1.getResponse().getLine();
                dlResp1 =
                    fileManager.parseRecordWithFlag(
                        dlResp,
                        queryDateFormat(),
                        queryTimeFormat(),
                        isReady(),
                        sensors);
            }
            ((LoggerSensor) sensors.get(0)).getRecord()
                .setApplyTempCorrection(tempCorrectionFlag);
        }
        return dlResp1;
    }

    /**
     * Returns 1.0 only when firmware is version 5.2 or later; otherwise -1.0.
     * For example, 5.2 and 6.0 give 1.0 and 5.1 gives -1.0.
     */
    @Override
    public double getBaseValue()
    {
        if (firmwareVersion.isAtLeast(5, 2)) {
            return 1.0;
        }
        else {
            return -1.0;
        }
    }

    /**
     * This logger never reports monitoring.
     */
    @Override
    public final boolean isMonitoring()
    {
        return false;
    }

    /**
     * Reports the Fahrenheit setting of the configured sensor, and false when there is no sensor.
     */
    @Override
    public final boolean isLogging()
    {
        LoggerSensor ls = getModelInfo();
        if (ls != null) {
            if (ls.isFahrenheit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the start-logging command and counts a non-null reply as success. sensorIndex serves
     * as the retry counter. A first failure moves it from 0 to 1 and tries again. A failure while
     * it is nonzero resets it to 0, shows a warning and returns false. Success also resets it to
     * 0.
     */
    @Override
    public final boolean hasPendingData()
    {
        while (true) {
            log.debug("Starting logging");

            StartLoggingCommand startLoggingCmd = new StartLoggingCommand();

            sendRequestAndWaitForEnter(startLoggingCmd,
                                       getTimeoutSeconds());

            if (null != startLoggingCmd.getResponseText()) {
                break;
            }
            else {
                if (sensorIndex == 0) {
                    sensorIndex++;
                }
                else {
                    sensorIndex = 0;
                    UiUtil.showWarning("Logging did not start.\nTry again.",
                        "Start Logging Error");
                    log.warn("Logging start function failed");
                    return false;
                }
            }
        }
        sensorIndex = 0;
        log.debug("Logging started");
        return true;
    }

    /**
     * Uploads all configured settings in a fixed order. The settings-need-uploading flag is
     * cleared only at the very end, so an early return or an exception leaves it set.
     */
    @Override
    public final void flushBuffer() throws ConfigParseException
    {
        int timeout = getTimeoutSeconds();

        SensorState state1 = refreshState().copy();

        // Baud handling applies only to connections that are not network connections and whose
        // current rate differs from the configured one. When changeBaudRate fails, the method
        // returns after restoreMonitoring without restoring the snapshot.
        if (config.getConnType() != ConnectionType.NETWORK_CONNECTION &&
                getBaudRate() != config.getConnDirectBaudRate()) {

            if (hasEnoughData()) {
                if (changeBaudRate() == false) {
                    UiUtil.showWarning(
                            "Problem changing baud rate. Please try again.",
                            "Communication failure");
                    super.restoreMonitoring();
                    return;
                }
            }
            else {
                // Without enough data, the current rate is written into the configuration instead
                // of changing the device.
                config.setConnDirectBaudRate(getBaudRate());
            }
        }

        GetReadingsTotalCommand getReadingsCmd;

        String memOption = super.getMemoryLimit();
        // When the device reports no memory label, 8000 readings is assumed.
        TotalReadingsType memSize = TotalReadingsType.RT_8000;
        if (memOption != null) {
            memSize = TotalReadingsType.fromLabel(memOption);
        }
        if (memSize != config.getTotalReadings()) {
            String msg = "Total readings value is being changed from " +
                    memOption + " to " +
                    config.getTotalReadings().toString() +
                    ".\nThis action will result in the loss of all stored " +
                    "data.\nPress OK if you want to make the change.\n" +
                    "Press Cancel to proceed without changing the " +
                    "Total Readings setting.";
            // Only on OK is the memory reformatted. The collected date is cleared and both
            // positions are reset to 1. Cancel leaves the device's size as it is and continues
            // with the other settings.
            if (UiUtil.confirm(msg, "Memory Format Change")) {
                sendSetupCommands();

                try {
                    config.setLastCollectedDate("");
                    config.setOrdinalPosition(1);
                    config.setUserPosition(1);
                    config.save();
                }
                catch(ConfigParseException cpx) {
                    log.error("ERROR saving Datalogger configuration on " +
                              "memory reset", cpx);
                }

                getReadingsCmd = new GetReadingsTotalCommand();
                getReadingsCmd.setRate(config.getTotalReadings());
                sendRequestAndWait(getReadingsCmd, timeout);
            }
        }

        SetArrayNumberDisplayCommand setArrayNumberCmd =
                new SetArrayNumberDisplayCommand();
        sendRequestAndWait(setArrayNumberCmd, timeout);

        DisableLogIntervalsCommand disableIntervalsCmd;
        EnableLogIntervalsCommand enableIntervalsCmd;

        // Either one fixed interval is sent, or interval mode is enabled and the interval list is
        // sent.
        if (config.isUseSingleInterval()) {
            disableIntervalsCmd = new DisableLogIntervalsCommand();
            sendRequestAndWait(disableIntervalsCmd, timeout);
            sendIntCommand(config.getSingleInterval());
        }
        else {
            enableIntervalsCmd = new EnableLogIntervalsCommand();
            sendRequestAndWait(enableIntervalsCmd, timeout);
            sendArrayConfig(config.getLogIntervals());
        }

        SetIdCommand setIdCmd;
        setIdCmd = new SetIdCommand();
        setIdCmd.setId(config.getKey());
        sendRequestAndWait(setIdCmd, timeout);

        SetWrapFormatCommand wrapFormatCmd =
            new SetWrapFormatCommand(config.isUseMemoryWrapping());
        sendRequestAndWait(wrapFormatCmd, timeout);

        LoggerSensor ls = getModelInfo();
        if (ls != null) {
            ls.getRecord();
            // Uploads the sensor conversion. A ConfigParseException from here propagates out of
            // this method and skips every later setting.
            waitForMonitorStart();
        }

        DateFormatCommand dateFormatCmd = new DateFormatCommand();
        dateFormatCmd.setFormat(config.getDateFormat());
        sendRequestAndWait(dateFormatCmd, timeout);
        // The cached formats follow what was just sent, so later replies are parsed with the
        // matching formats.
        dateFormat = config.getDateFormat();

        TimeFormatCommand timeFormatCmd = new TimeFormatCommand();
        timeFormatCmd.setFormat(config.getTimeFormat());
        sendRequestAndWait(timeFormatCmd, timeout);
        timeFormat = config.getTimeFormat();

        // The network address is enabled only for serial connections configured to use it. Both
        // branches mark the flag and save the configuration, and a failed save is only logged.
        if (config.isConnNetworkUseAddress() &&
                config.getConnType() ==
                    ConnectionType.SERIAL_PORT_CONNECTION) {
            NetworkEnableCommand networkCmd = new NetworkEnableCommand();
            sendRequestAndWait(networkCmd, timeout);
            config.markConnNetworkUseAddressSet();
            connection.setNetworkEnabled(true);
            try {
                config.save();
            }
            catch(ConfigParseException cpx) {
                log.error("Configuration save failed during upload " +
                          "of settings", cpx);
            }
            SetNetworkAddressCommand setNetworkCmd;
            setNetworkCmd = new SetNetworkAddressCommand();
            setNetworkCmd.setAddress(config.getConnNetworkAddress());
            sendRequestAndWait(setNetworkCmd, timeout);
        }
        else {
            NetworkDisableCommand networkCmd = new NetworkDisableCommand();
            sendRequestAndWait(networkCmd, timeout);
            config.markConnNetworkUseAddressSet();
            connection.setNetworkEnabled(false);
            try {
                config.save();
            }
            catch(ConfigParseException cpx) {
                log.error("Configuration save failed during upload " +
                          "of settings", cpx);
            }
        }

        if (config.isUseStartTime()) {
            StartLoggingAtCommand startAtCmd =
                new StartLoggingAtCommand(config.getStartTime());
            if (startAtCmd.isValid()) {
                sendRequestAndWait(startAtCmd, timeout);
                ConnectCommand connectCmd = new ConnectCommand();
                sendRequestAndWait(connectCmd, timeout);
                sendRequestAndWait(new ConnectCommand(), timeout);
                // The cleared pending flag goes back into state at the end of this method together
                // with the rest of the snapshot.
                state1.setPending(false);
            }
            else {
                UiUtil.showWarning(
                        "Invalid logging start time detected.\n" +
                        "Delayed start logging command not executed.",
                        "Upload settings warning");
            }
        }
        if (config.isUseStopTime()) {
            StopLoggingAtCommand stopAtCmd =
                new StopLoggingAtCommand(config.getStopTime());
            if (stopAtCmd.isValid()) {
                sendRequestAndWait(stopAtCmd, timeout);
            }
            else {
                UiUtil.showWarning(
                        "Invalid logging stop time detected.\n" +
                        "Delayed stop logging command not executed.",
                        "Upload settings warning");
            }
        }

        // Sends the on and off times, with short sleeps between commands, before enabling the
        // timer.
        if (config.isPortTimerEnabled()) {
            sendMessageAndWait(CommandCode.SET_PORT_ON_TIME.toString() +
                config.getPortOnStateTime(), timeout);
            AppUtils.sleep(25);
            sendMessageAndWait(CommandCode.SET_PORT_OFF_TIME.toString() +
                config.getPortOffStateTime(), timeout);
            AppUtils.sleep(25);
            sendMessageAndWait(CommandCode.SET_PORT_TIMER_ENABLE.toString(),
                timeout);
        }
        else {
            sendMessageAndWait(
                CommandCode.SET_PORT_TIMER_DISABLE.toString(),
                timeout);
        }

        Sensor tempSensor = (ls != null) ? ls.getRecord() : null;
        DataLogger dl = ConfigurationController.getConfig();
        dl.updateCollectFlag();

        // The thermistor type is chosen from the sensor's label only when high-temperature
        // thermistors are allowed. Every other case sends type 0.
        if (dl.config.hiTempThermAllowed && tempSensor != null) {
            String tType = tempSensor.thermType.getLabel();
            if (tType == "Standard") {
                sendMessageAndWait(
                        CommandCode.SET_THERM_TYPE_0.toString(),
                        timeout);
            }
            else if (tType == "High-Temp 8.2k") {
                sendMessageAndWait(
                        CommandCode.SET_THERM_TYPE_1.toString(),
                        timeout);
                CommandCode.SET_THERM_TYPE_1.toString();
            }
            else if (tType == "High-Temp 10k") {
                sendMessageAndWait(
                        CommandCode.SET_THERM_TYPE_2.toString(),
                        timeout);
            }
            else {
                sendMessageAndWait(
                        CommandCode.SET_THERM_TYPE_0.toString(),
                        timeout);
            }
        }
        else {
            sendMessageAndWait(
                    CommandCode.SET_THERM_TYPE_0.toString(),
                    timeout);
        }
        // Restores the snapshot taken at the start, with any pending change made above, then
        // resumes monitoring.
        state = state1;
        super.restoreMonitoring();
        config.setSettingsNeedUploading(false);
    }

    /**
     * Uploads the conversion of the configured sensor and does nothing when there is none. Both
     * getModelInfo calls wrap the same Sensor.
     */
    private void waitForMonitorStart() throws ConfigParseException
    {
        if (null != getModelInfo()) {
            Sensor tempSensor = getModelInfo().getRecord();
            double computedCalibrationGain =
                    tempSensor.getConversionFactor();

            if (tempSensor.isLinear()) {
                // In the linear branch the gain is the conversion factor multiplied by this
                // coefficient, unless the coefficient is 0. For example, factor 2.0 and
                // coefficient -1.0 send a gain of -2.0. A result of -999999.0 throws instead.
                double tempCoeff = computeSensorValue(tempSensor, Boolean.TRUE);
                if (tempCoeff == -999999.0) {
                    throw new ConfigParseException("Output calculation " +
                            "method not set.");
                }
                else if (tempCoeff != 0) {
                    computedCalibrationGain *= tempCoeff;
                }

                double zeroReading = 0.0;
                // With DIGITS_ONLY, the zero reading sent is 0.0 whatever the sensor stores.
                if (tempSensor.getOutputCalcType() !=
                        OutputCalcMethod.DIGITS_ONLY) {
                    zeroReading = tempSensor.getZeroReading();
                }

                // Firmware that gives a positive base value, version 5.2 or later, receives this
                // message before the conversion commands.
                if (getBaseValue() > 0) {
                    sendMessageAndWait("~~1",
                        getTimeoutSeconds());
                }
                SetLinearConversionCommand linearCmd;
                linearCmd = new SetLinearConversionCommand();
                sendRequestAndWait(linearCmd, getTimeoutSeconds());

                AppUtils.sleep(50);
                SetSensorInfoCommand setCmd;
                setCmd =
                    new SetSensorInfoCommand(tempSensor.getModel()
                                                              .getCode(),
                                                         zeroReading,
                                                         computedCalibrationGain,
                                                         tempSensor.getOffset());

                sendRequestAndWait(setCmd, getTimeoutSeconds());
            }
            else {
                SetPolynomialConversionCommand setCmd =
                    new SetPolynomialConversionCommand();
                sendRequestAndWait(setCmd, getTimeoutSeconds());

                SetSensorInfoCommand coeffsCmd;
                // Polynomial coefficients are scaled back to device units. For example, A of
                // 0.0025 with gain 1.0 is sent as 2500, and B of 0.5 is sent as 500.
                coeffsCmd =
                    new SetSensorInfoCommand(tempSensor.getModel()
                                                              .getCode(),
                                                         computedCalibrationGain *
                                                         tempSensor.getPolynomialCoefficientA() *
                                                         1000000.0,
                                                         computedCalibrationGain *
                                                         tempSensor.getPolynomialCoefficientB() *
                                                         1000.0,
                                                         computedCalibrationGain *
                                                         tempSensor.getPolynomialCoefficientC());
                sendRequestAndWait(coeffsCmd, getTimeoutSeconds());
            }
        }
    }
}
