/*
 * Drives a two-channel logger that is read and configured through request and command objects.
 * refreshState halts monitoring and logging and records what was running in the shared state.
 * readArrays and flushBuffer call it first and end with restoreMonitoring, so the device changes
 * they make happen with monitoring stopped. flushBuffer pushes the whole configuration, including
 * per-sensor scaling through uploadSensorConfig. readArrays takes one neutral reading per sensor,
 * derives a factor from it and sends that back. Collection lines go through isKnownMessage as in
 * the other array loggers, and resetState stores the resulting pending count.
 */
package com.valtabex.logview.datalogger;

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
import com.valtabex.logview.command.StopLoggingAtCommand;
import com.valtabex.logview.command.TimeFormatCommand;
import com.valtabex.logview.response.AbstractSensorInfo;
import com.valtabex.logview.request.DataloggerStatusRequest;
import com.valtabex.logview.request.SensorConfigRequest;
import com.valtabex.logview.request.SetSensorInfoRequest;
import com.valtabex.logview.request.response.DataloggerStatusResponse;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.records.Record9;
import com.valtabex.logview.records.ScaledRecordFactory;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DataLoggerLC3 extends AbstractArrayLogger {
    public DataLoggerLC3(Datalogger datalogger) {
        super(datalogger, new ScaledRecordFactory());
        // list is created but not stored
        new ArrayList(2);
    }

    @Override
    public final ArrayList readArrays(ArrayList arraylist) throws ConfigParseException {
        ArrayList arraylist1 = new ArrayList();
        // Loading state and then stopping monitoring and logging must come before any sensor
        // command goes out.
        ensureStateLoaded();
        refreshState();
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
            Sensor sensor = (Sensor) iterator.next();
            if (sensor.isEnabled()) {
                // Each enabled sensor is first given zero 0, factor 1 and offset 0, so the single
                // read that follows is taken under that neutral setup.
                SensorConfigRequest sensorconfigrequest = new SensorConfigRequest(sensor.getChannelNumber(), true, sensor.getModel().getCode(), 0.0D, 1.0D, 0.0D);
                sendRequestAndWaitLatch(sensorconfigrequest, 5, 2);
            }
        }

        SingleReadCommand singlereadcommand = new SingleReadCommand();
        sendRequestAndWait(singlereadcommand, getTimeoutSeconds());
        if(null != singlereadcommand.getResponseText())
        {
            for (Iterator iterator1 = readStatusFields(singlereadcommand.getResponseText().toString()).iterator(); iterator1.hasNext();) {
                LogRecord logrecord = (LogRecord) iterator1.next();
                arraylist1.add(logrecord.getKey());
                arraylist1.add(logrecord.getField(LogRecord.getSizeSix()));
            }

        }
        for (Iterator iterator2 = arraylist.iterator(); iterator2.hasNext();) {
            Sensor sensor1 = (Sensor) iterator2.next();
            if (sensor1.isEnabled()) {
                double d = computeSensorValue(sensor1, Boolean.valueOf(true));
                // -999999 marks a missing calculation method. Before throwing, the stored sensor
                // settings are sent again and monitoring and logging are restored.
                if (d == -999999D) {
                    uploadSensorConfig(arraylist);
                    restoreMonitoring();
                    throw new ConfigParseException("Output calculation method not set.");
                }
                // A computed value of 0 falls back to the plain conversion factor; otherwise the
                // two multiply, so a value of 2.0 with a factor of 0.5 gives 1.0.
                double d1 = 0.0D == d ? sensor1.getConversionFactor() : d * sensor1.getConversionFactor();
                // DIGITS_ONLY sensors are sent a zero reading of 0 instead of their stored one.
                SensorConfigRequest sensorconfigrequest1 = new SensorConfigRequest(sensor1.getChannelNumber(), true, sensor1.getModel().getCode(), sensor1.getOutputCalcType() == OutputCalcMethod.DIGITS_ONLY ? 0d : sensor1.getZeroReading(), d1, sensor1.getOffset());
                sendRequestAndWaitLatch(sensorconfigrequest1, 5, 2);
            }
        }

        // The retry counter is reset before waiting for logging to stop. The single interval is
        // then sent again, and monitoring is restored before the list is returned.
        retryCount = 0;
        waitForLoggingStop();
        sendIntCommand(config.getSingleInterval());
        restoreMonitoring();
        return arraylist1;
    }

    @Override
    public final boolean isKnownMessage(String s) {
        // Any line without a comma is taken as the count line that ends collection and returns
        // false. Parse errors are logged and give true.
        boolean flag = true;
        try {
            if (s.contains(",")) {
                LogRecord logrecord = parseArrayResponse(s);
                lastCollectDate = (new StringBuilder(String.valueOf(logrecord.getField(LogRecord.getSizeOne())))).append(" ").append(logrecord.getField(LogRecord.getSizeTwo())).toString();
                writeLine(logrecord.toString());
            } else {
                pendingArrays = 1 + parseArrayCount(s);
                saveLastDate();
                flag = false;
            }
        } catch (Exception e) {
            log.error((new StringBuilder("ERROR in DataLoggerLC3:collectData: ")).append(s).toString());
        }
        return flag;
    }

    @Override
    public final ArrayList parseResponseFields(String s) {
        ArrayList arraylist = new ArrayList(2);
        // Fixed F1 date style and HH:MM time, projected into two channel records.
        Record9 record9 = (Record9) fileManager.parseRecord(s, DateStyle.F1, TimeFormat.TF2_HH_MM, 2);
        for (int i = 0; i < 2; i++) {
            arraylist.add(record9.project(i, 2));
        }

        return arraylist;
    }

    @Override
    public final ArrayList readStatusFields(String s) {
        ArrayList arraylist = new ArrayList(2);
        // Status replies use the MM_DD_YYYY date style with the logger's current time format,
        // split into two channel records.
        Record9 record9 = (Record9) fileManager.parseRecordFull(s, getDateFormat(), getTimeFormat(), DateStyle.MM_DD_YYYY, getTimeFormat(), isReady(), requestArrayPointers(), 2);
        for (int i = 0; i < 2; i++) {
            arraylist.add(record9.project(i, 2));
        }

        return arraylist;
    }

    @Override
    public final LogRecord parseArrayResponse(String s) {
        return fileManager.parseRecordFull(s, getDateFormat(), getTimeFormat(), DateStyle.F0, TimeFormat.TF0_HHMM, isReady(), requestArrayPointers(), 2);
    }

    @Override
    public final double getScaleValue() {
        return 4.5D;
    }

    /**
     * A new two-element array is built on every call.
     */
    @Override
    public final double[] getCalibrationValues() {
        return (new double[]{
                2.3D, 3.3D
        });
    }

    @Override
    public final int getTimeoutSeconds() {
        // Five seconds plus the buffer size; a buffer of 3 gives 8.
        return 5 + (connection != null ? connection.getBufferSize() : 0);
    }

    @Override
    public final int getArrayCapacity() {
        return 10;
    }

    @Override
    public final LoggerStatus getCurrentRequest() {
        DataloggerStatusRequest dataloggerstatusrequest = new DataloggerStatusRequest();
        // The reply fields are copied into a new LoggerStatus: state, start and stop time texts,
        // the two logging flags, monitor mode, and the array pointer as the sample count.
        sendRequestAndWaitLatch(dataloggerstatusrequest, getTimeoutSeconds(), 6);
        log.debug((new StringBuilder("Response (LC3): ")).append(dataloggerstatusrequest.getResponseText()).toString());
        DataloggerStatusResponse dataloggerstatusresponse = dataloggerstatusrequest.createResponse();
        LoggerStatus loggerstatus = new LoggerStatus();
        loggerstatus.setStatus(dataloggerstatusresponse.getState());
        loggerstatus.setStatusText(dataloggerstatusresponse.getStartTime());
        loggerstatus.setDetailText(dataloggerstatusresponse.getStopTime());
        loggerstatus.setErrorFlag(dataloggerstatusresponse.isLogging());
        loggerstatus.setLoggingActive(dataloggerstatusresponse.isLogIntervalsEnabled());
        loggerstatus.setBusy(dataloggerstatusresponse.isMonitorMode());
        loggerstatus.setSampleCount(dataloggerstatusresponse.getArrayPointer());
        return loggerstatus;
    }

    @Override
    public final double getOffsetValue() {
        return 3.2000000000000002D;
    }

    @Override
    public final double getBaseValue() {
        return 1.0D;
    }

    @Override
    public final ArrayList getSensors() {
        ArrayList arraylist = new ArrayList();
        SetSensorInfoRequest setsensorinforequest = new SetSensorInfoRequest();
        // One sensor info query serves both channels; createSensor is called with indexes 0 and 1.
        sendRequestAndWaitLatch(setsensorinforequest, getTimeoutSeconds(), 2);
        AbstractSensorInfo abstractsensorinfo = setsensorinforequest.createResponse();
        for (int i = 0; i < 2; i++) {
            arraylist.add(createSensor(i, abstractsensorinfo));
        }

        return arraylist;
    }

    @Override
    public final boolean isCollecting() {
        double ad[] = getSensorValues();
        // True when channel 0 reads below 2.3 or channel 1 below 2.5. Values {2.4, 2.4} give true
        // through channel 1, while {2.3, 2.5} give false because both tests are strict.
        if (2.3D > ad[0] || 2.5D > ad[1]) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void resetState() {
        // Skipped while pendingArrays is negative; a save failure is only logged.
        if (pendingArrays >= 0) {
            try {
                config.setUserPosition(pendingArrays);
                config.save();
            } catch (ConfigParseException e) {
                log.error((new StringBuilder("ERROR saving user position - ")).append(e).toString());
            }
        }
    }

    @Override
    public final void flushBuffer() {
        // One timeout value is computed once and reused for every command in the upload.
        int i = getTimeoutSeconds();
        // This copy replaces state at the end, so changes made to state during the upload do not
        // last; the pending flag below is cleared on the copy.
        SensorState sensorstate = refreshState().copy();
        // Only non-network connections need a matching baud rate. If it differs and cannot be
        // changed, monitoring is restored and the method returns before anything is sent, leaving
        // state and the needs-uploading flag as they were.
        if (config.getConnType() != ConnectionType.NETWORK_CONNECTION && getBaudRate() != config.getConnDirectBaudRate() && !changeBaudRate()) {
            UiUtil.showWarning("Problem changing baud rate. Please try again.", "Communication failure");
            restoreMonitoring();
            return;
        }
        sendRequestAndWait(new SetArrayNumberDisplayCommand(), i);
        // With a single interval, the interval table is disabled and one interval is sent.
        // Otherwise the table is enabled and the configured log intervals are sent.
        if (config.isUseSingleInterval()) {
            sendRequestAndWait(new DisableLogIntervalsCommand(), i);
            sendIntCommand(config.getSingleInterval());
        } else {
            sendRequestAndWait(new EnableLogIntervalsCommand(), i);
            sendArrayConfig(config.getLogIntervals());
        }
        SetIdCommand setidcommand;
        (setidcommand = new SetIdCommand()).setId(config.getKey());
        sendRequestAndWait(setidcommand, i);
        sendRequestAndWait(new SetWrapFormatCommand(config.isUseMemoryWrapping()), i);
        Thread.yield();
        uploadSensorConfig(config.getSensors());
        Thread.yield();
        DateFormatCommand dateformatcommand;
        (dateformatcommand = new DateFormatCommand()).setFormat(config.getDateFormat());
        sendRequestAndWait(dateformatcommand, i);
        // The cached date and time formats are set right after each command, so they match what
        // was sent to the device.
        dateFormat = config.getDateFormat();
        TimeFormatCommand timeformatcommand;
        (timeformatcommand = new TimeFormatCommand()).setFormat(config.getTimeFormat());
        sendRequestAndWait(timeformatcommand, i);
        timeFormat = config.getTimeFormat();
        // Networking is enabled and the address sent only for serial connections whose
        // configuration asks for an address; every other case disables it. Both branches mark the
        // setting, tell the connection and save the configuration, logging a failed save and going
        // on.
        if (config.isConnNetworkUseAddress() && config.getConnType() == ConnectionType.SERIAL_PORT_CONNECTION) {
            sendRequestAndWait(new NetworkEnableCommand(), i);
            config.markConnNetworkUseAddressSet();
            connection.setNetworkEnabled(true);
            try {
                config.save();
            } catch (ConfigParseException e) {
                log.error("Configuration save failed during upload of settings", e);
            }
            SetNetworkAddressCommand setnetworkaddresscommand;
            (setnetworkaddresscommand = new SetNetworkAddressCommand()).setAddress(config.getConnNetworkAddress());
            sendRequestAndWait(setnetworkaddresscommand, i);
        } else {
            sendRequestAndWait(new NetworkDisableCommand(), i);
            config.markConnNetworkUseAddressSet();
            connection.setNetworkEnabled(false);
            try {
                config.save();
            } catch (ConfigParseException e) {
                log.error("Configuration save failed during upload of settings", e);
            }
        }
        if (config.isUseStartTime()) {
            StartLoggingAtCommand startloggingatcommand;
            // Only a valid start time is sent, followed by two connect commands, and only then is
            // the copy's pending flag cleared. An invalid time shows a warning and keeps the flag.
            if ((startloggingatcommand = new StartLoggingAtCommand(config.getStartTime())).isValid()) {
                sendRequestAndWait(startloggingatcommand, i);
                sendRequestAndWait(new ConnectCommand(), i);
                sendRequestAndWait(new ConnectCommand(), i);
                sensorstate.setPending(false);
            } else {
                UiUtil.showWarning("Invalid logging start time detected.\nDelayed start logging command not executed.", "Upload settings warning");
            }
        }
        if (config.isUseStopTime()) {
            StopLoggingAtCommand stopcommand;
            // An invalid stop time only shows a warning; the rest of the upload still completes.
            if ((stopcommand = new StopLoggingAtCommand(config.getStopTime())).isValid()) {
                sendRequestAndWait(stopcommand, i);
            } else {
                UiUtil.showWarning("Invalid logging stop time detected.\nDelayed stop logging command not executed.", "Upload settings warning");
            }
        }
        // The copy taken at the start replaces state here; then monitoring is restored and the
        // upload flag cleared.
        state = sensorstate;
        restoreMonitoring();
        config.setSettingsNeedUploading(false);
    }

    @Override
    protected final boolean uploadSensorConfig(ArrayList arraylist) {
        // Accumulates the logical AND of every non-null sensor's Fahrenheit flag, enabled or not.
        boolean flag = true;
        int i = getTimeoutSeconds();
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
            Sensor sensor = (Sensor) iterator.next();
            if (sensor == null) {
                continue;
            }
            int k = sensor.getChannelNumber();
            log.debug((new StringBuilder("Upload settings - set sensor ")).append(k).append(" information").toString());
            if (sensor.isEnabled()) {
                int j = sensor.getModel().getCode();
                double d = sensor.getConversionFactor();
                SensorConfigRequest sensorconfigrequest;
                try {
                    // Linear sensors send the gage factor times the conversion factor, or the
                    // conversion factor alone when the gage factor is 0, so a gage factor of 0.5
                    // with a conversion of 2 gives 1.0.
                    if (sensor.isLinear()) {
                        double d1 = sensor.getGageFactor();
                        if (0.0D == d1) {
                            d1 = d;
                        } else {
                            d1 *= d;
                        }
                        double d3 = sensor.getOutputCalcType() != OutputCalcMethod.DIGITS_ONLY ? sensor.getZeroReading() : 0.0D;
                        sensorconfigrequest = new SensorConfigRequest(k, true, j, d3, d1, sensor.getOffset());
                    } else {
                        // Polynomial sensors send their three coefficients, each multiplied by the
                        // conversion factor.
                        double d2 = sensor.getPolynomialCoefficientA();
                        double d4 = sensor.getPolynomialCoefficientB();
                        double d5 = sensor.getPolynomialCoefficientC();
                        sensorconfigrequest = new SensorConfigRequest(k, false, j, d2 * d, d4 * d, d5 * d);
                    }
                } catch (UnsupportedOperationException unsupportedoperationexception) {
                    // One bad sensor aborts the rest: later sensors are not sent, the Fahrenheit
                    // flags are left untouched, and the upload fails with a ConfigParseException.
                    log.debug((new StringBuilder("Bad sensor setup! ")).append(unsupportedoperationexception.getMessage()).toString());
                    throw rethrow(new ConfigParseException("Bad sensor setup! " + unsupportedoperationexception.getMessage()));
                }
                // Model codes 810 and 821 are sent with sendRequestAndWaitForEnter; all other
                // models use the latch wait.
                if (810 == j || 821 == j) {
                    sendRequestAndWaitForEnter(sensorconfigrequest, i);
                } else {
                    sendRequestAndWaitLatch(sensorconfigrequest, i, 2);
                }
            }
            // One false flag among the non-null sensors turns the conversion off for all of them
            // in the loop below. A 50 ms pause separates sensors.
            flag = flag && sensor.isConvertTempToFahrenheit();
            AppUtils.sleep(50L);
        }

        for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();) {
            Sensor sensor1 = (Sensor) iterator1.next();
            if (sensor1 != null) {
                sensor1.setConvertTempToFahrenheit(flag);
            }
        }

        // dataFormat is cleared, and the method returns false whatever was sent.
        dataFormat = null;
        return false;
    }

    @Override
    public final boolean isModelMatching() {
        // The channel index starts at 0 and moves to 1 when channel 0 reports no sensor.
        int i = 0;
        SensorType sensortype = SensorType.MEMS;
        SetSensorInfoRequest setsensorinforequest = new SetSensorInfoRequest();
        sendRequestAndWaitLatch(setsensorinforequest, getTimeoutSeconds(), 2);
        AbstractSensorInfo abstractsensorinfo;
        if ((abstractsensorinfo = setsensorinforequest.createResponse()).isValid()) {
            if (!abstractsensorinfo.isPresent(0)) {
                i++;
            }
            int j = abstractsensorinfo.getChannelId(i);
            // Matching needs a valid reply and a channel id whose category is not INVALID and that
            // is above the MEMS code. Otherwise the failure is logged and false is returned.
            if (SensorType.INVALID != GageModel.categoryForCode(j) && sensortype.getCode() < j) {
                return true;
            }
        }
        log.debug("Couldn\'t determine model!");
        return false;
    }

    @Override
    protected final SensorState refreshState() {
        boolean flag;
        // Each stop step resets retryCount first. The flags record what was stopped, with
        // monitoring kept as busy and logging as pending. The shared state object itself is
        // returned, which flushBuffer copies.
        if (flag = isMonitoringEnabled()) {
            retryCount = 0;
            sendStopMonitoring();
        }
        boolean flag1;
        if (flag1 = isLoggingEnabled()) {
            retryCount = 0;
            waitForLoggingStop();
        }
        state.setBusy(flag);
        state.setPending(flag1);
        return state;
    }
}
