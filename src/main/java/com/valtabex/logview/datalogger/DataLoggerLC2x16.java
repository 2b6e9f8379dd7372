/*
 * Drives a sixteen-channel logger built on AbstractArrayLogger with scaled records. Each parser
 * reads one response line into a single multi-channel record and, where a list is wanted, projects
 * it into sixteen per-channel records in channel order. During collection, data lines are parsed
 * and written out, and the first of them loads the channel list from the configured sensors. The
 * "UP:" line records the pending array count, saves the last date and empties the list so the next
 * pass reloads it. resetState persists that count as the user position.
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.records.Record37;
import com.valtabex.logview.records.ScaledRecordFactory;

import java.util.ArrayList;
import java.util.Iterator;

public final class DataLoggerLC2x16 extends AbstractArrayLogger {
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

    public DataLoggerLC2x16(Datalogger datalogger) {
        super(datalogger, new ScaledRecordFactory());
        channels = new ArrayList(16);
    }

    @Override
    public final ArrayList parseResponseFields(String s) {
        ArrayList arraylist = new ArrayList(16);
        // Uses the fixed date style F1 and HH:MM time rather than the logger's current formats,
        // unlike the two parseRecordFull calls below.
        Record37 record37 = (Record37) fileManager.parseRecord(s, DateStyle.F1, TimeFormat.TF2_HH_MM, 16);
        for (int i = 0; i < 16; i++) {
            arraylist.add(record37.project(i, 16));
        }

        return arraylist;
    }

    @Override
    public final LogRecord parseArrayResponse(String s) {
        return fileManager.parseRecordFull(s, getDateFormat(), getTimeFormat(), DateStyle.F0, TimeFormat.TF0_HHMM, isReady(), requestArrayPointers(), 16);
    }

    @Override
    public final ArrayList readStatusFields(String s) {
        ArrayList arraylist = new ArrayList(16);
        // Status replies carry the date as MM_DD_YYYY, while the time follows the logger's current
        // format.
        Record37 record37 = (Record37) fileManager.parseRecordFull(s, getDateFormat(), getTimeFormat(), DateStyle.MM_DD_YYYY, getTimeFormat(), isReady(), requestArrayPointers(), 16);
        for (int i = 0; i < 16; i++) {
            arraylist.add(record37.project(i, 16));
        }

        return arraylist;
    }

    @Override
    public final boolean isModelMatching() {
        // Matches only when the status reported by getCurrentRequest equals LC2x16.
        return getCurrentRequest().getStatus() == com.valtabex.logview.datalogger.LoggerModel.LC2x16;
    }

    @Override
    public final int getArrayCapacity() {
        return 16;
    }

    @Override
    public final int getTimeoutSeconds() {
        // Twenty seconds plus the connection buffer size, or 20 alone with no connection.
        return 20 + (connection != null ? connection.getBufferSize() : 0);
    }

    @Override
    public final boolean isKnownMessage(String s) {
        // Lines with neither a comma nor "UP:" are ignored and return true.
        boolean flag = true;
        if (s.contains(",")) {
            // The list is filled only when empty, so sensors are added once per collection pass
            // until the "UP:" line clears it.
            if (channels == null || channels.isEmpty() || channels.size() == 0) {
                for (Iterator iterator = config.getSensors().iterator(); iterator.hasNext(); channels.add(new LoggerSensor((Sensor) iterator.next())))
                    ;
            }
            LogRecord logrecord = parseArrayResponse(s);
            lastCollectDate = (new StringBuilder(String.valueOf(logrecord.getField(LogRecord.getSizeOne())))).append(" ").append(logrecord.getField(LogRecord.getSizeTwo())).toString();
            writeLine(logrecord.toString());
        } else if (s.contains("UP:")) {
            pendingArrays = 1 + parseArrayCount(s);
            saveLastDate();
            channels.clear();
            flag = false;
        }
        return flag;
    }
}
