/*
 * Drives a four-channel logger built on AbstractArrayLogger with scaled records, reporting a
 * capacity of 10 arrays. Response lines are parsed into one four-channel record and projected into
 * four per-channel records in order. During collection, data lines are written out and lazily load
 * the channel list from the configured sensors. The "UP:" line stores the pending array count,
 * saves the last date and clears that list, and resetState saves the count as the user position.
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.records.Record13;
import com.valtabex.logview.records.ScaledRecordFactory;

import java.util.ArrayList;
import java.util.Iterator;

public final class DataLoggerLC2x4 extends AbstractArrayLogger {
    private ArrayList channels;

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

    public DataLoggerLC2x4(Datalogger datalogger) {
        super(datalogger, new ScaledRecordFactory());
        channels = new ArrayList(4);
    }

    @Override
    public final ArrayList parseResponseFields(String s) {
        ArrayList arraylist = new ArrayList(4);
        Record13 record13 = null;
        // Unlike the other parsers here, a record that fails to parse is logged rather than
        // thrown. The method then returns an empty list instead of four entries.
        try {
            record13 = (Record13) fileManager.parseRecord(s, DateStyle.F1, TimeFormat.TF2_HH_MM, 4);
        } catch (Exception e) {
            log.error((new StringBuilder("Problem with record: ")).append(s).append(" ; ").append(e.getMessage()).toString());
        }
        if (record13 != null) {
            for (int i = 0; i < 4; i++) {
                arraylist.add(record13.project(i, 4));
            }
        }
        return arraylist;
    }

    @Override
    public final LogRecord parseArrayResponse(String s) {
        return fileManager.parseRecordFull(s, getDateFormat(), getTimeFormat(), DateStyle.F0, TimeFormat.TF0_HHMM, isReady(), requestArrayPointers(), 4);
    }

    @Override
    public final ArrayList readStatusFields(String s) {
        ArrayList arraylist = new ArrayList(4);
        // Status replies use the MM_DD_YYYY date style with the logger's current time format. A
        // parse failure here is not caught.
        Record13 record13 = (Record13) fileManager.parseRecordFull(s, getDateFormat(), getTimeFormat(), DateStyle.MM_DD_YYYY, getTimeFormat(), isReady(), requestArrayPointers(), 4);
        for (int i = 0; i < 4; i++) {
            arraylist.add(record13.project(i, 4));
        }

        return arraylist;
    }

    @Override
    public final boolean isModelMatching() {
        // Matches only when the status reported by getCurrentRequest equals LC2x4.
        return getCurrentRequest().getStatus() == com.valtabex.logview.datalogger.LoggerModel.LC2x4;
    }

    @Override
    public final int getArrayCapacity() {
        return 10;
    }

    @Override
    public final int getTimeoutSeconds() {
        // Six seconds plus the buffer size; a buffer of 4 gives 10.
        return 6 + (connection != null ? connection.getBufferSize() : 0);
    }

    @Override
    public final boolean isKnownMessage(String s) {
        // Lines with neither a comma nor "UP:" are ignored and return true.
        boolean flag = true;
        if (s.contains(",")) {
            // The list is refilled only when empty, so sensors load once per pass until the "UP:"
            // line clears it.
            if (channels == null || channels.isEmpty() || channels.size() == 0) {
                for (Iterator iterator = config.getSensors().iterator(); iterator.hasNext(); channels.add(new LoggerSensor((Sensor) iterator.next())))
                    ;
            }
            LogRecord logrecord = parseArrayResponse(s);
            lastCollectDate = (new StringBuilder(String.valueOf(logrecord.getField(LogRecord.getSizeOne())))).append(" ").append(logrecord.getField(LogRecord.getSizeTwo())).toString();
            writeLine(logrecord.toString());
        } else if (s.contains("UP:")) {
            // One is added to the parsed count before it is stored for resetState.
            pendingArrays = 1 + parseArrayCount(s);
            saveLastDate();
            channels.clear();
            flag = false;
        }
        return flag;
    }
}
