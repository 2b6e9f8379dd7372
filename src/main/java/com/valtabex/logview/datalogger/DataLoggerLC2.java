/*
 * Drives one logger model through the shared DataloggerSensor machinery. The model is confirmed by
 * a memory status query, and the battery level is read from a single reading. Collection output is
 * fed line by line through isKnownMessage: data lines are parsed, written out and remembered as
 * the last collection time. The closing count line sets pendingArrays, which resetState later
 * stores as the user position in the configuration.
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.command.SingleReadCommand;
import com.valtabex.logview.command.device.MemoryStatusCommand;
import com.valtabex.logview.command.device.response.MemoryStatusResponse;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.AppUtils;

import java.util.ArrayList;

public final class DataLoggerLC2 extends DataloggerSensor {
    @Override
    public final void resetState() {
        // Does nothing while pendingArrays is negative. A failed save is only logged and not
        // rethrown, so the caller carries on.
        if (pendingArrays >= 0) {
            try {
                config.setUserPosition(pendingArrays);
                config.save();
            } catch (ConfigParseException e) {
                log.error((new StringBuilder("ERROR saving user position - ")).append(e).toString());
            }
        }
    }

    public DataLoggerLC2(Datalogger datalogger) {
        super(datalogger);
    }

    @Override
    public final double getOffsetValue() {
        return 3.2000000000000002D;
    }

    @Override
    public final boolean isModelMatching() {
        log.debug("@@@@@@@@@@@@@@@@@@@@  VerifyModel");
        MemoryStatusCommand memorystatuscommand = new MemoryStatusCommand();
        sendRequestAndWaitLatch(memorystatuscommand, getTimeoutSeconds(), 3);
        // A fixed 150 ms pause follows the exchange before the reply is checked. The model counts
        // as matching only when that reply parses as valid.
        AppUtils.sleep(150L);
        MemoryStatusResponse memorystatusresponse = memorystatuscommand.getResponse();
        return memorystatusresponse.isValid();
    }

    @Override
    public final boolean isCollecting() {
        SingleReadCommand singlereadcommand = new SingleReadCommand();
        sendRequestAndWait(singlereadcommand, getTimeoutSeconds());
        // When the read returns no text, "0" is used, which parses as 0 and is below the
        // threshold, so the method then returns true. A field that does not parse is logged and
        // gives false.
        String s = "0";
        if(null != singlereadcommand.getResponseText()) {
            ArrayList arraylist = readStatusFields(singlereadcommand.getResponseText());
            LogRecord logrecord = (LogRecord) arraylist.get(0);
            arraylist.get(0);
            s = logrecord.getField(LogRecord.getSizeThree());
        }
        boolean flag = false;
        try {
            Double double1 = Double.valueOf(Double.parseDouble(s));
            // battery voltage below the threshold
            if(double1.doubleValue() < 1.7D)
                flag = true;
        } catch(Exception exception) {
            log.error("Battery voltage not available in latest data array", exception);
        }
        return flag;
    }

    @Override
    public final int getArrayCapacity() {
        return 10;
    }

    @Override
    public final int getTimeoutSeconds() {
        // Shift binds looser than addition, so the whole sum is doubled: a buffer size of 3 gives
        // (5 + 3) << 1 = 16 seconds, and no connection gives 10.
        return 5 + (connection != null ? connection.getBufferSize() : 0) << 1;
    }

    @Override
    public final boolean isKnownMessage(String s) {
        // Returns true for data lines and false for the count line that ends a collection. Any
        // parse failure is logged and also yields true, so the caller keeps reading.
        boolean flag = true;
        try {
            if(s.contains(","))
            {
                LogRecord logrecord = parseArrayResponse(s);
                lastCollectDate = (new StringBuilder(String.valueOf(logrecord.getField(LogRecord.getSizeOne())))).append(" ").append(logrecord.getField(LogRecord.getSizeTwo())).toString();
                writeLine(logrecord.toString());
            } else
            {
                // One is added to the parsed count before it is stored for resetState.
                pendingArrays = 1 + parseArrayCount(s);
                saveLastDate();
                flag = false;
            }
        } catch(Exception exception) {
            log.error((new StringBuilder("ERROR in DataLoggerLC2:collectData: ")).append(s).toString());
        }
        return flag;
    }
}
