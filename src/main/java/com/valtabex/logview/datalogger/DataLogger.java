/*
 * Drives a data logger over a command/reply connection and collects its stored data arrays into
 * files. Every exchange goes through the send-and-wait methods: they set pendingRequest, send the
 * command text while holding responseLock, and block until finalizeRequest sees a prompt line and
 * notifies, or until the timeout runs out. connect starts a QueueWatcher on the shared
 * messageQueue, opens the connection, sends the connect command (two attempts), stops monitoring
 * and reads the firmware version; a connection without a version is closed again. The collect
 * methods read the array pointers, set the logger's pointer, and request a count of arrays into a
 * temporary file, which finishDataFile then copies to the configured data file before recording it
 * in history.xml. All retry loops share retryCount and stop once it passes ceil(maxRetries / 2).
 */
package com.valtabex.logview.datalogger;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.command.AcknowledgeCommand;
import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;
import com.valtabex.logview.command.ConnectCommand;
import com.valtabex.logview.command.DisableMonitorCommand;
import com.valtabex.logview.command.DisconnectCommand;
import com.valtabex.logview.command.DisplayArrayNumberCommand;
import com.valtabex.logview.command.DisplayDataArraysCommand;
import com.valtabex.logview.command.EnableMonitorCommand;
import com.valtabex.logview.command.GetArrayPointerCommand;
import com.valtabex.logview.command.GetDateFormatCommand;
import com.valtabex.logview.command.GetIdCommand;
import com.valtabex.logview.command.GetNextReadTimeCommand;
import com.valtabex.logview.command.LogIntervalsCommand;
import com.valtabex.logview.command.MonitorStatusCommand;
import com.valtabex.logview.command.NetworkStatusCommand;
import com.valtabex.logview.command.ReadingsTotalCommand;
import com.valtabex.logview.command.ResetMemoryCommand;
import com.valtabex.logview.command.ScanIntervalCommand;
import com.valtabex.logview.command.SetArrayPointerCommand;
import com.valtabex.logview.command.SetBaudRateCommand;
import com.valtabex.logview.command.SetClockCommand;
import com.valtabex.logview.command.SingleReadCommand;
import com.valtabex.logview.command.StopLoggingCommand;
import com.valtabex.logview.command.TimeFormatCommand2;
import com.valtabex.logview.command.WrapFormatCommand;
import com.valtabex.logview.command.SoftwareVersionCommand;
import com.valtabex.logview.command.device.response.ArrayPointerResponse;
import com.valtabex.logview.command.device.response.SoftwareVersionResponse;
import com.valtabex.logview.response.MonitorModeResponse;
import com.valtabex.logview.comm.AbstractConnection;
import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.comm.ConnectionManager;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.DataCollectionType;
import com.valtabex.logview.config.DataFileMode;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.SeparatorType;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.records.DateFormatter;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.CountingProgressMonitor;
import com.valtabex.logview.util.DataFileCopier;
import com.valtabex.logview.util.FirmwareUpdaterJNI;
import com.valtabex.logview.util.LineDataFile;
import com.valtabex.logview.util.ReadException;
import com.valtabex.logview.util.Version;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Base class for data loggers: manages the connection, the command
 * exchange with the logger and the collection of data arrays.
 */
public abstract class DataLogger  extends LoggingBase {

    /**
     * Logger configuration: source of the model, connection settings, data directory, file mode
     * and saved user position. Several methods write back to it and save it.
     */
    protected Datalogger config;
    /**
     * Null while disconnected. Set by connect and cleared on every connect failure and by
     * closeConnection. The send-and-wait methods skip sending when it is null.
     */
    protected AbstractConnection connection;
    /**
     * Records whether monitoring (busy) and logging (pending) were on before an operation stopped
     * them, so that restoreMonitoring and resetMonitoringIfNeeded can start them again.
     */
    protected SensorState state = new SensorState();
    /**
     * Receives the text of each outgoing command through onStatus, in all the send-and-wait
     * methods.
     */
    private ConnectionListener responseListener = null;
    /**
     * Listeners keyed by name. Each one gets the messages passed to notifyListeners.
     */
    protected Hashtable listeners = new Hashtable();
    protected DateFormatter fileManager;
    /**
     * Static, so all instances share it; connect hands it to each new QueueWatcher.
     */
    protected static ConcurrentLinkedQueue messageQueue = new ConcurrentLinkedQueue();
    /**
     * Replaced with a fresh single-thread executor on every connect, because a shut-down executor
     * cannot run the new reader task.
     */
    private volatile ExecutorService executor = Executors.newSingleThreadExecutor();
    private QueueWatcher readerTask;

    /**
     * True while a send-and-wait call is blocked; reset in each finally block.
     */
    private volatile boolean sending = false;
    /**
     * Set by the latch and wait-for-enter variants; finalizeRequest clears it when a prompt line
     * arrives.
     */
    private volatile boolean waitingForPrompt = false;
    private volatile boolean promptSeen = false;
    volatile String responseText;
    /**
     * The command whose reply finalizeRequest fills in. Set by the send methods; finalizeRequest
     * clears it once the latch count is zero.
     */
    private Command pendingRequest = null;
    /**
     * Either the temporary collection file or a file opened by loadDataFile. writeLine writes to
     * it; null means no file is open.
     */
    private LineDataFile dataFile = null;
    /**
     * INVALID means the value has not been read yet; ensureStateLoaded queries the logger only
     * while the value is INVALID.
     */
    protected volatile TimeFormat timeFormat = TimeFormat.INVALID;
    protected volatile DateStyle dateFormat = DateStyle.INVALID;
    protected volatile Version firmwareVersion;
    /**
     * Becomes true once queryLoggerId returns non-empty text inside ensureStateLoaded. It also
     * drives isReady and the key-to-name rewrite in writeLine.
     */
    private volatile boolean idKnown = false;
    /**
     * Number of arrays requested by the latest collection; used in the progress monitor titles and
     * as the monitor's maximum.
     */
    private int arrayCount = 0;
    protected int pendingArrays = -1;
    /**
     * The constructor overwrites it with the model's sample count. The retry limit is
     * ceil(maxRetries / 2): with 3.0 the limit is 2, so a loop that retries while retryCount <= 2
     * makes four attempts in all.
     */
    private double maxRetries = 3.0;
    protected LoggerSensor dataFormat = null;
    protected double rateMultiplier = 1.8;
    protected double offsetScale = 2.25;
    protected double cycleTime = 7.2;
    protected int sensorIndex = 0;
    protected String lastCollectDate = null;
    private String statusMessage = null;
    /**
     * Starts with count zero, so an await on it returns at once. sendRequestAndWaitLatch replaces
     * it with a latch sized to the expected number of replies, and finalizeRequest counts it down
     * once per reply line.
     */
    private volatile CountDownLatch responseLatch = new CountDownLatch(0);
    /**
     * Monitor shared by the senders and finalizeRequest. Senders send and wait while holding it,
     * so a notify cannot arrive between the send and the wait.
     */
    private volatile Object responseLock = new Object();
    /**
     * Shared by every retry loop. Public entry points reset it to zero before looping, and the
     * loops reset it on success or on final failure.
     */
    protected int retryCount = 0;

    static {
        new ConcurrentLinkedQueue();
    }

    // ============================================================
    // ABSTRACT METHODS (implemented by all subclasses)
    public abstract boolean hasPendingData();
    public abstract boolean isKnownMessage(String message);
    public abstract boolean isModelMatching();
    public abstract boolean isCollecting();
    public abstract double getOffsetValue();
    public abstract double getScaleValue();
    public abstract double[] getCalibrationValues();
    public abstract int computeCount(Boolean watchPositionHint);
    public abstract double[] getSensorScales();
    public abstract double getBaseValue();
    public abstract ArrayList getSensors();
    public abstract ArrayList parseResponseFields(String response);
    public abstract String buildTimestamp(String separator, DateStyle dateOrder, TimeFormat timeMode);
    public abstract LoggerSensor getModelInfo();
    public abstract LoggerStatus getCurrentRequest();
    public abstract String buildHeader(DateStyle order, TimeFormat mode, String delimiter);
    public abstract boolean isLogging();
    public abstract boolean isMonitoring();
    abstract public ArrayList readArrays(ArrayList data) throws ConfigParseException;
    public abstract LogRecord parseArrayResponse(String entries);
    public abstract ArrayList readStatusFields(String response);
    public abstract double[] getSensorValues();
    public abstract int getTimeoutSeconds();
    public abstract int getArrayCapacity();
    public abstract void flushBuffer() throws ConfigParseException;
    public abstract void resetState();

    // ============================================================
    // CONSTRUCTOR
    protected DataLogger(Datalogger conf, DateFormatter fileMgr) {
        SeparatorType separator = SeparatorType.SLASH;
        config = conf;
        fileManager = fileMgr;
        // The model's sample count replaces the default of 3.0, which changes every retry limit
        // derived from maxRetries.
        maxRetries = Datalogger.getSampleCount(config.getModel());
    }

    /**
     * Stored in a Hashtable, so a second listener under the same name replaces the first, and a
     * null name or listener throws NullPointerException.
     */
    public final void addListener(String name, ConnectionListener listener) {
        listeners.put(name, listener);
    }

    public final void setResponseListener(ConnectionListener listener) {
        responseListener = listener;
    }

    /**
     * Only closes the file; the field keeps its reference, so finishDataFile still sees an open
     * collection afterwards.
     */
    public final void closeDataFile() {
        if (dataFile != null) {
            dataFile.close();
        }
    }

    /**
     * The whole collectAllData exchange runs before the monitor exists. The monitor's maximum is
     * the number of arrays requested, and null is returned when nothing was requested or the
     * pointer query failed.
     */
    public final CountingProgressMonitor downloadAllProgress() {
        int totalArrays = collectAllData();
        if (totalArrays <= 0) {
            return null;
        }
        String title = "Downloading all (" + arrayCount + ") data arrays...";
        return (ConfigurationController.setProgress(
            UiUtil.createProgressMonitor(title, arrayCount)));
    }

    /**
     * Downloads every stored array, oldest first, and returns how many arrays were requested (0 on
     * failure or when the logger is empty). As a side effect it saves the position from which
     * collectNewArrays continues later.
     */
    public final int collectAllData() {
        int endIndex;
        int startIndex;
        int memoryLimit;
        int outputPosition;
        SetArrayPointerCommand setPtrCmd;
        DisplayDataArraysCommand dataCmd;
        ArrayPointerResponse resp;

        if ((resp = requestArrayPointers()) == null) {
            UiUtil.showWarning("New data collection failed - try again.",
                               "New data collection");
            return 0;
        }

        // The first pointer is taken as the number of arrays held in memory. With zero arrays,
        // monitoring is restarted if requestArrayPointers had stopped it.
        arrayCount = resp.getFirstPointer();
        if (arrayCount == 0) {
            resetMonitoringIfNeeded();
            UiUtil.showError("No data to download.", "Data download");
            return 0;
        }

        outputPosition = resp.getSecondPointer();
        log.debug(new StringBuilder().append("outputPosition: ").append(outputPosition).toString());

        // If the output position lies below the stored count, memory has wrapped and the oldest
        // array follows the output position. Example: count 500 and output position 120 give a
        // start of 121; output position 500 gives a start of 1.
        if (outputPosition < arrayCount) {
            if (outputPosition < arrayCount) {
                endIndex = outputPosition + 1;
            } else {
                endIndex = 1;
            }
        } else {
            endIndex = 1;
        }

        // The temporary file is opened before the array request so that writeLine has a target
        // when array lines arrive.
        openTempDataFile();
        log.debug("Sending set pointer command");

        setPtrCmd = new SetArrayPointerCommand(endIndex);
        sendRequestAndWait(setPtrCmd, getTimeoutSeconds());
        log.debug(new StringBuilder().append("Received set pointer response: ").append(setPtrCmd.getResponseText()).toString());

        dataCmd = new DisplayDataArraysCommand(arrayCount);
        log.debug("Sending GetMultipleArrays command");
        sendRequestAndWait(dataCmd, getTimeoutSeconds());

        log.debug("***** collectAllData - 9");
        log.debug(new StringBuilder().append("Received get arrays response: ").append(dataCmd.getResponseText()).toString());

        // Computes where the next new-data download starts, limited by the configured memory size.
        // Example: limit 8000, start 121 and 500 arrays give 621; start 7800 and 500 arrays exceed
        // the limit, giving 500 - (8000 - 7800) = 300.
        memoryLimit = config.getTotalReadings().getValue();
        if (endIndex + arrayCount > memoryLimit) {
            startIndex = arrayCount - (memoryLimit - endIndex);
        } else {
            startIndex = endIndex + arrayCount;
        }

        config.setUserPosition(startIndex);
        return arrayCount;
    }

    /**
     * Requests the newest maxCollect arrays and returns true once the request has been sent. A
     * reply with a zero pointer is retried by a recursive call, and an exception by another pass
     * of the loop; both use the shared retry limit, then warn the user and return false.
     */
    private boolean collectLastArrays(int maxCollect) {
        SetArrayPointerCommand setPtrCmd;
        DisplayDataArraysCommand dataCmd;
        ArrayPointerResponse resp;
        int outputPosition;
        int memoryStatus;

        while (true) {
            log.debug("collectLastArrays");
            log.debug("updateDataArrayFormat");

            try {
                ensureStateLoaded();
                log.debug("send getPointersCmd");

                GetArrayPointerCommand getPtrCmd = new GetArrayPointerCommand();
                sendRequestAndWait(getPtrCmd, getTimeoutSeconds());
                log.debug(new StringBuilder().append("Response (collectLast): ").append(getPtrCmd.getResponseText()).toString());

                resp = getPtrCmd.createResponse();
                outputPosition = resp.getSecondPointer();
                memoryStatus = resp.getFirstPointer();

                // A zero pointer is treated as an unparsed reply rather than as empty memory.
                if (outputPosition == 0 || memoryStatus == 0) {
                    log.debug("Failed to parse \"outputPosition\" or \"memoryStatus\"");
                    if (retryCount <= (int) Math.ceil(maxRetries / 2.0)) {
                        retryCount++;
                        return collectLastArrays(maxCollect);
                    }
                    retryCount = 0;
                    UiUtil.showWarning("No response to Collect Last Arrays command.\nTry again.",
                                       "Collect Arrays Error");
                    log.debug("collectLastArrays function failed");
                    return false;
                }

                int startPos;
                // If the logger holds no more arrays than asked for, everything is read from array
                // 1. Otherwise the start is counted back from the output position: output position
                // 300 and maxCollect 5 give a start of 295.
                if (memoryStatus <= maxCollect) {
                    maxCollect = memoryStatus;
                    startPos = 1;
                } else {
                    startPos = outputPosition - maxCollect;
                }

                setPtrCmd = new SetArrayPointerCommand(startPos);
                log.debug(new StringBuilder().append("Sending set pointer command ").append(setPtrCmd.toString()).toString());
                sendRequestAndWait(setPtrCmd, getTimeoutSeconds());

                // A short pause after setting the pointer, before the multi-array request is sent.
                AppUtils.sleep(100L);

                log.debug(new StringBuilder().append("P response: ").append(setPtrCmd.getResponseText()).toString());

                dataCmd = new DisplayDataArraysCommand(maxCollect);
                log.debug("Sending GetMultipleArrays command");
                // Besides the prompt, this waits for up to maxCollect reply lines on the latch.
                sendRequestAndWaitLatch(dataCmd, getTimeoutSeconds(), maxCollect);
                log.debug(new StringBuilder().append("Received set pointer response: ").append(dataCmd.getResponseText()).toString());

                return true;

            } catch (Exception e) {
                log.error("Error in collectLast: ", e);
                if (retryCount <= (int) Math.ceil(maxRetries / 2.0)) {
                    retryCount++;
                    continue;
                }
                retryCount = 0;
                UiUtil.showWarning("No response to Collect Last Arrays command.\nTry again.",
                                   "Collect Arrays Error");
                log.debug("collectLastArrays function failed");
                return false;
            }
        }
    }

    /**
     * Same flow as downloadAllProgress, but only for arrays stored since the saved user position.
     */
    public final CountingProgressMonitor startDownloadNewData() {
        int totalArrays = collectNewArrays();
        if (totalArrays <= 0) {
            return null;
        }
        String title = "Downloading " + arrayCount + " new data arrays...";
        return (ConfigurationController.setProgress(
            UiUtil.createProgressMonitor(title, arrayCount)));
    }

    /**
     * Returns the number of new arrays requested; 0 on a failed query or when there is nothing
     * new; -1 when either pointer is negative. Callers treat any value <= 0 as nothing to show.
     */
    public final int collectNewArrays() {
        int outputPosition;
        int memoryStatus;
        SetArrayPointerCommand setPtrCmd;
        DisplayDataArraysCommand dataCmd;
        ArrayPointerResponse resp;

        int startPos = config.getUserPosition();

        if ((resp = requestArrayPointers()) == null) {
            UiUtil.showWarning("New data collection failed - try again.",
                               "New data collection");
            return 0;
        }

        if ((memoryStatus = resp.getFirstPointer()) < 0) {
            return -1;
        }

        if ((outputPosition = resp.getSecondPointer()) < 0) {
            return -1;
        }

        // A saved position beyond the stored count plus one cannot be valid for this memory, so
        // collection restarts from array 1.
        if (startPos > memoryStatus + 1) {
            startPos = 1;
            log.error("Resetting userPosition to 1");
        }

        arrayCount = outputPosition - startPos;

        // Counts the arrays between the saved start and the output position, allowing for memory
        // wrap. Example: 8000 stored, output position 100, start 7900 gives 8000 - 7900 + 100 =
        // 200; start 50 gives 50; a start equal to the output position gives 0.
        if (outputPosition < memoryStatus) {
            if (startPos < outputPosition) {
                arrayCount = outputPosition - startPos;
            } else if (startPos > outputPosition) {
                arrayCount = memoryStatus - startPos + outputPosition;
            } else {
                arrayCount = 0;
            }
        } else if (startPos < outputPosition) {
            arrayCount = outputPosition - startPos;
        } else {
            arrayCount = 0;
        }

        if (arrayCount <= 0) {
            log.info("No new arrays since last download.Show message");
            resetMonitoringIfNeeded();
            UiUtil.showError("No new data arrays to download.", "New data download");
            return 0;
        }

        openTempDataFile();

        setPtrCmd = new SetArrayPointerCommand(startPos);
        log.debug(new StringBuilder().append("Sending set pointer command ").append(setPtrCmd.toString()).toString());
        sendRequestAndWait(setPtrCmd, getTimeoutSeconds());
        log.debug(new StringBuilder().append("P response: ").append(setPtrCmd.getResponseText()).toString());

        dataCmd = new DisplayDataArraysCommand(arrayCount);
        log.debug(new StringBuilder().append("Sending GetMultipleArrays command: ").append(arrayCount).toString());
        // Unlike the other requests, the multi-array command waits only one second.
        sendRequestAndWait(dataCmd, 1);

        return arrayCount;
    }

    /**
     * Returns the logger's pointer reply, or null when no reply text arrived. Monitoring is
     * stopped first if it was on, and that fact is kept in state.busy so that
     * resetMonitoringIfNeeded can restart it.
     */
    private ArrayPointerResponse requestArrayPointers() {
        ensureStateLoaded();

        boolean monitorWasOn = isMonitoringEnabled();
        if (monitorWasOn) {
            retryCount = 0;
            sendStopMonitoring();
        }

        state.setBusy(monitorWasOn);

        GetArrayPointerCommand getPtrCmd = new GetArrayPointerCommand();
        sendRequestAndWait(getPtrCmd, getTimeoutSeconds());

        if (getPtrCmd.getResponseText() == null) {
            log.debug("Bad or null response to GetArrayPointerCmd!");
            return null;
        }

        return getPtrCmd.createResponse();
    }

    /**
     * Synchronized so that two connects cannot both start reader tasks. Returns false when the
     * port cannot be opened, when two connect attempts get no reply, or when no firmware version
     * can be read; a ConnectionException is rethrown after cleanup.
     */
    public final synchronized boolean connect() throws ConnectionException {
        log.debug("connect()");
        boolean success = false;
        int timeout;
        ConnectCommand connectCmd = new ConnectCommand();
        ConnectionManager connMgr = ConnectionManager.getInstance();

        // A new reader task is started on a new executor for each connection, because
        // closeConnection stops the previous ones.
        readerTask = new QueueWatcher(this, messageQueue);
        executor = Executors.newSingleThreadExecutor();
        executor.execute(readerTask);

        try {
            log.debug("calling connMgr.getCOnnection()");
            connection = connMgr.getConnection(config);

            // Connections that use a network address get triple the logger's timeout for the
            // connect reply; all others get double.
            if (config.isConnNetworkUseAddress()) {
                timeout = getTimeoutSeconds() * 3;
            } else {
                timeout = getTimeoutSeconds() * 2;
            }

            connection.setListener(new LoggerListener(this));
        } catch (ConnectionException ce) {
            log.error("Creating connection failed", ce);
            if (connection != null) {
                connection.close();
            }
            connection = null;
            readerTask.stop();
            executor.shutdown();
            throw ce;
        }

        try {
            if (!connection.open()) {
                connection.close();
                connection = null;
                readerTask.stop();
                executor.shutdown();
                return false;
            }
            log.debug("sending connect command...");
            sendRequestAndWaitForEnter(connectCmd, timeout);
        } catch (ConnectionException ce2) {
            connection.close();
            connection = null;
            readerTask.stop();
            executor.shutdown();
            throw ce2;
        }

        // Any reply text, even an empty one set by a prompt, counts as a live logger. Monitoring
        // is stopped before the version query so that monitor output does not mix with the reply.
        if (null != connectCmd.getResponseText()) {
            success = true;
            retryCount = 0;
            if (!sendStopMonitoring()) {
                log.debug("Failed to stop monitoring");
            }
            firmwareVersion = queryFirmwareVersion();
        } else {
            // Waits one second, then reopens and resends the connect command once more.
            AppUtils.sleep(1000L);
            log.debug("Failed first attempt to connect");
            try {
                if (!connection.open()) {
                    connection.close();
                    connection = null;
                    readerTask.stop();
                    executor.shutdown();
                    return false;
                }
                log.debug("sending connect command again...");
                sendRequestAndWaitForEnter(connectCmd, timeout);
            } catch (ConnectionException ce3) {
                connection.close();
                connection = null;
                readerTask.stop();
                executor.shutdown();
                throw ce3;
            }

            if (null != connectCmd.getResponseText()) {
                success = true;
                retryCount = 0;
                if (!sendStopMonitoring()) {
                    log.debug("Failed to stop monitoring 2");
                }
                firmwareVersion = queryFirmwareVersion();
            } else {
                log.info("No response from Datalogger - failed 2 connection attempts...");
                // After two silent attempts a disconnect command is sent before the connection is
                // closed.
                DisconnectCommand discCmd = new DisconnectCommand();
                sendRequestAndWait(discCmd, 1);
                connection.close();
                connection = null;
                readerTask.stop();
                executor.shutdown();
            }
        }

        // A reply alone is not enough: without a firmware version the connection is closed and
        // connect reports failure.
        if (success && firmwareVersion != null) {
            return true;
        }
        closeConnection();
        return false;
    }

    /**
     * Hands the disconnect to a BackgroundTask and returns true whether or not the task could be
     * started; errors are only logged.
     */
    public final synchronized boolean disconnect() {
        try {
            BackgroundTask task = new BackgroundTask(this);
            task.execute();
            Thread.yield();
        } catch (Exception e) {
            log.error("Error disconnecting Datalogger", e);
        }
        return true;
    }

    /**
     * Collects the five most recent arrays, starting with a fresh retry count.
     */
    public final boolean collectLastWithRetry() {
        retryCount = 0;
        return collectLastArrays(5);
    }

    /**
     * Returns false when no temporary collection file is open. Unless discarded, its contents are
     * copied to the target the mode names, and the history file is updated. The temporary file is
     * then closed and deleted; if the copy fails, it is kept and false is returned.
     */
    public final synchronized boolean finishDataFile(boolean discard) {
        if (dataFile == null) {
            return false;
        }

        if (!discard) {
            try {
            // Chooses where the collected data goes according to the configured file mode.
            switch (config.getDataFileMode()) {
                case APPEND:
                    // Append mode without a file name behaves like WRITE_NEW and creates a
                    // timestamped file.
                    if (null == config.getDataFileName() ||
                        config.getDataFileName().length() == 0) {
                        createNewDataFile();
                    } else {
                        LineDataFile target = new LineDataFile(
                            new StringBuilder().append(config.getDataDirectory())
                                              .append(config.getDataFileName()).toString());
                        new DataFileCopier().copyData(dataFile, target);
                        target.close();
                    }
                    break;
                case WRITE_NEW:
                    createNewDataFile();
                    break;
                // After the first new file, the configuration switches to append mode and from all
                // data to new data, so the next collection appends only new arrays to that file.
                // If saving fails, this is only logged and the in-memory settings stay changed.
                case WRITE_NEW_THEN_APPEND:
                    createNewDataFile();
                    config.setDataFileMode(DataFileMode.APPEND);
                    if (config.getDataCollectionType() == DataCollectionType.ALL_DATA) {
                        config.setDataCollectionType(DataCollectionType.NEW_DATA);
                    }
                    try {
                        config.save();
                    } catch (ConfigParseException pe) {
                        log.error("WriteToNewFileThenAppend failed when updating Datalogger configuration."
                                  + "Unable to change data file mode to APPEND.", pe);
                    }
                    break;
                default:
                    log.error(new StringBuilder().append("INVALID data file mode detected in logger configuration: ")
                                                  .append(config.getDataFileMode()).toString());
            }
            // Runs after the copy, so the history records the modification time of the file just
            // written.
            updateHistoryFile();
            } catch (IllegalStateException copyFailed) {
                // The copier has closed the temporary file, which is kept on disk.
                log.error("Collected data could not be copied to the data file", copyFailed);
                UiUtil.showError("The collected data could not be copied to the data file.", "Data collection");
                dataFile = null;
                return false;
            }
        }

        // Normal end: the temporary file is closed, deleted and forgotten, whether it was copied
        // or discarded.
        dataFile.close();
        dataFile.deleteFile();
        dataFile = null;
        return true;
    }

    /**
     * Takes one received line. It returns false for lines that CommandCode recognises, for lines
     * starting with "Hello", and when an exception occurs; otherwise it returns true.
     */
    public final boolean finalizeRequest(String response) {
        try {
            if (null != CommandCode.fromCode(response)) {
                return false;
            }
            // a prompt or a confirmation question ends the pending request
            if (response.equals("*") || response.startsWith("Are you sure")) {
                waitingForPrompt = false;
                if (pendingRequest != null && null == pendingRequest.getResponseText()) {
                    pendingRequest.setResponseText("");
                }
                responseLatch.countDown();
                synchronized (responseLock) {
                    responseLock.notify();
                }
            } else {
                if (response.startsWith("Hello")) {
                    return false;
                }
                if (response.equals("K")) {
                    boolean seen = promptSeen;
                }
                // A reply line overwrites the earlier text, so the last line before the prompt is
                // the one kept. With the default zero-count latch, getCount is already 0 and
                // pendingRequest is cleared after the first line. With a latch of n, it stays set
                // until n lines have arrived.
                if (pendingRequest != null) {
                    pendingRequest.setResponseText(response);
                    responseLatch.countDown();
                    Thread.yield();
                    if (responseLatch.getCount() == 0L) {
                        pendingRequest = null;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            log.error("finalizeRequest error: ", e);
            return false;
        }
    }

    /**
     * Reports the live rate from the open connection, otherwise the configured direct-connection
     * rate.
     */
    public final int getBaudRate() {
        if (isConnected()) {
            return connection.getBaudRate();
        }
        return config.getConnDirectBaudRate();
    }

    public final Datalogger getConfig() {
        return config;
    }

    public final DataCollectionType getCollectMode() {
        return config.getDataCollectionType();
    }

    /**
     * Reloads the cached value from the configuration, replacing any format previously read from
     * the logger.
     */
    public final TimeFormat getTimeFormat() {
        timeFormat = config.getTimeFormat();
        return timeFormat;
    }

    public final DateStyle getDateFormat() {
        dateFormat = config.getDateFormat();
        return dateFormat;
    }

    /**
     * Reads the date order from the logger. A null or empty reply falls back to the configured
     * format.
     */
    public final DateStyle queryDateFormat() {
        GetDateFormatCommand fmtCmd = new GetDateFormatCommand();
        sendRequestAndWait(fmtCmd, getTimeoutSeconds());

        if (log.isDebugEnabled()) {
            log.debug("getDateFormat response: " + fmtCmd.getResponseText());
        }

        if (null != fmtCmd.getResponseText() &&
            fmtCmd.getResponseText().length() != 0) {
            return fmtCmd.createResponse().getDateFormat();
        }
        return config.getDateFormat();
    }

    public final Version getFirmwareVersion() {
        return firmwareVersion;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    /**
     * A reply containing "UNKNOWN", or one without a ".", is retried against the shared limit. On
     * failure the user is warned and null is returned, which makes connect fail.
     */
    public final Version queryFirmwareVersion() {
        retryCount = 0;
        while (true) {
            SoftwareVersionCommand versionCmd = new SoftwareVersionCommand();
            sendRequestAndWait(versionCmd, getTimeoutSeconds());

            AppUtils.sleep(25L);

            SoftwareVersionResponse resp = versionCmd.getResponse();

            // A reply containing "UNKNOWN" is retried while retryCount <= the limit; the later
            // check retries while retryCount <= the limit as well, so both paths allow the same
            // number of attempts.
            if (resp.getVersion().contains("UNKNOWN")) {
                if (this.retryCount <= (int) Math.ceil(maxRetries / 2.0)) {
                    this.retryCount++;
                    continue;
                }
                retryCount = 0;
                UiUtil.showWarning("No valid response to Get Firmware Version command.",
                                   "Firmware Version Error");
                log.debug("Failed getting firmware version");
                return null;
            }

            String ver = resp.getVersion();
            if (ver == null) {
                log.debug(new StringBuilder().append("Invalid response to \"GetSystemVersionCmd\" on try: ")
                                              .append(this.retryCount + 1).toString());
            }

            // A version is accepted only when it contains a dot, such as "5.8".
            if (ver != null && ver.contains(".")) {
                if (this.retryCount > 0) {
                    AppUtils.sleep(50L);
                }
                return new Version(ver);
            }

            if (this.retryCount > (int) Math.ceil(maxRetries / 2.0)) {
                retryCount = 0;
                UiUtil.showWarning("No valid response to Get Firmware Version command.",
                                   "Firmware Version Error");
                log.debug("Failed getting firmware version");
                return null;
            }
            this.retryCount++;
        }
    }

    /**
     * Converts the base value using the sensor's output method and gage factor. Example: base 100
     * with R0_MINUS_R1 and gage factor 0.5 gives -50. A disabled sensor or DIGITS_ONLY returns the
     * base value unscaled, and a cancelled choice returns -999999.0.
     */
    public final double computeSensorValue(Sensor sensor, Boolean promptIfUnknown) {
        double result = getBaseValue();
        int choice;

        if (!sensor.isEnabled()) {
            return result;
        }

        switch (sensor.getOutputCalcType()) {
            case UNKNOWN:
                // On LC3 an unset method does not prompt; it falls through to gage scaling with
                // the sign unchanged.
                if (LoggerModel.LC3 != config.getModel()) {
                    String[] options = {"G(R0 - R1)", "G(R1 - R0)", "Digits Only", "  Cancel  "};
                    String prompt = new StringBuilder()
                        .append("The output calculation method must be selected for sensor ")
                        .append(sensor.getIndex() + 1)
                        .append(" before the current operation can continue!\n\n")
                        .append("Please consult your calibration sheet and select a method below.")
                        .toString();
                    // The first choice both negates the value and stores R0_MINUS_R1, matching the
                    // later R0_MINUS_R1 case. Choices 3 and -1 return the sentinel without storing
                    // anything.
                    choice = UiUtil.askOption(prompt, "Output calculation not set", options);

                    if (choice == 0) {
                        result = -result;
                        sensor.setOutputCalcType(OutputCalcMethod.R0_MINUS_R1);
                    } else if (choice == 1) {
                        sensor.setOutputCalcType(OutputCalcMethod.R1_MINUS_R0);
                    } else if (choice == 2) {
                        sensor.setOutputCalcType(OutputCalcMethod.DIGITS_ONLY);
                        return result;
                    } else if (choice == 3 || choice == -1) {
                        return -999999.0;
                    }

                    // The chosen method is saved only when promptIfUnknown is true. A failed save
                    // returns the sentinel instead of the scaled value.
                    if (promptIfUnknown) {
                        try {
                            sensor.save();
                        } catch (ConfigParseException pe) {
                            log.debug(pe.getMessage());
                            return -999999.0;
                        }
                    }
                }
                break;
            case R0_MINUS_R1:
                result = -result;
                break;
            case DIGITS_ONLY:
                return result;
        }

        double gageFactor = sensor.getGageFactor();
        return gageFactor * result;
    }

    /**
     * Returns the logger's ID text, or an empty string when no reply contains "Datalogger".
     * ensureStateLoaded relies on that empty string to leave idKnown false.
     */
    public final String queryLoggerId() {
        GetIdCommand idCmd = new GetIdCommand();
        log.debug("sending getID() command");
        sendRequestAndWait(idCmd, getTimeoutSeconds());

        String resp = idCmd.getResponseText();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder().append("Response to getId: ").append(resp).toString());
        }

        // A late reply gets one more chance: the command is made pending again and read after 50
        // ms.
        if (resp == null || !resp.contains("Datalogger")) {
            pendingRequest = idCmd;
            AppUtils.sleep(50L);
            resp = idCmd.getResponseText();
            if (resp == null || !resp.contains("Datalogger")) {
                return "";
            }
        }

        String logId = idCmd.createResponse().toString();
        log.debug("Log ID: " + logId);
        return logId;
    }

    public final String getLoggerName() {
        return config.getName();
    }

    public final LoggerModel getModel() {
        return config.getModel();
    }

    /**
     * Returned as text. LC2 asks the logger for its maximum, the other listed models have fixed
     * sizes, and any other model gets "8000".
     */
    public final String getMemoryLimit() {
        String limit = "8000";
        switch (config.getModel()) {
            case LC2:
                ReadingsTotalCommand readCmd = new ReadingsTotalCommand();
                sendRequestAndWait(readCmd, getTimeoutSeconds());
                limit = readCmd.getResponse().getReadingsMaximum();
                break;
            case LC2x4:
                limit = "10666";
                break;
            case LC2x16:
                limit = "3555";
                break;
            case LC3:
                limit = "23272";
                break;
            default:
                break;
        }
        return limit;
    }

    public final SensorState getState() {
        return state;
    }

    public final int getSensorCount() {
        return config.getSensors().size();
    }

    /**
     * Waits 100 ms before asking. A null or empty reply falls back to the configured time format.
     */
    public final TimeFormat queryTimeFormat() {
        TimeFormatCommand2 timeCmd = new TimeFormatCommand2();
        AppUtils.sleep(100L);
        sendRequestAndWait(timeCmd, getTimeoutSeconds());

        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder().append("Response to getTimeFormat: ").append(timeCmd.getResponseText()).toString());
        }

        if (null != timeCmd.getResponseText() &&
            timeCmd.getResponseText().length() != 0) {
            return timeCmd.getResponse().getFormat();
        }
        return config.getTimeFormat();
    }

    /**
     * Disconnected with an unknown ID counts as ready. Connected with an unknown ID is not ready.
     * Once the ID is known, it is ready.
     */
    public final boolean isReady() {
        if (!idKnown && !isConnected()) {
            return true;
        }
        return idKnown;
    }

    /**
     * Sets a static separator on DateFormatter, so it affects every logger that formats through
     * that class.
     */
    public final void applyFileSettings() {
        DateFormatter.setDateSeparator(config.getOutputDateSeparator());
    }

    public final boolean isConnected() {
        if (connection != null && !connection.isClosed()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the logger's ID reply with the configuration key; any difference means this
     * configuration belongs to another logger.
     */
    public final boolean isConfigurationMatching() {
        String logId = queryLoggerId();
        log.debug(new StringBuilder().append("Configuration ID: ")
                                      .append(config.getKey()).append(" - logger ID: ")
                                      .append(logId).toString());
        return logId != null && logId.equals(config.getKey());
    }

    /**
     * Logging is judged from the reply to the next-read-time command.
     */
    public final boolean isLoggingEnabled() {
        GetNextReadTimeCommand nextCmd = new GetNextReadTimeCommand();
        sendRequestAndWait(nextCmd, getTimeoutSeconds());
        log.debug(new StringBuilder().append("Response (loggingEnabled): ").append(nextCmd.getResponseText()).toString());
        return nextCmd.createResponse().isLoggingActive();
    }

    public final boolean isFeatureEnabled() {
        NetworkStatusCommand netCmd = new NetworkStatusCommand();
        sendRequestAndWait(netCmd, getTimeoutSeconds());
        return netCmd.getResponse().isNetworkEnabled();
    }

    public final boolean isModelMatchingConfiguration() {
        log.debug("isModelMatchingConfiguration");
        return isModelMatching();
    }

    /**
     * Waits twice the logger's timeout for the monitor status reply.
     */
    public final boolean isMonitoringEnabled() {
        MonitorStatusCommand monCmd = new MonitorStatusCommand();
        sendRequestAndWait(monCmd, getTimeoutSeconds() * 2);

        log.debug(new StringBuilder().append("Response to isMonitoringEnabled: ").append(monCmd.getResponseText()).toString());

        return monCmd.getResponse().isMonitorEnabled();
    }

    public final boolean isLoggerOk() {
        WrapFormatCommand wrapCmd = new WrapFormatCommand();
        sendRequestAndWait(wrapCmd, getTimeoutSeconds());
        return wrapCmd.getResponse().isWillNotStop();
    }

    /**
     * Replaces dataFile with the chosen file and passes each line through a FilteredListener.
     * Returns the count from readLines, or 0 when opening or reading throws.
     */
    public final int loadDataFile(File file) {
        int count = 0;
        try {
            String path = file.getCanonicalPath();
            dataFile = new LineDataFile(path);
            count = dataFile.readLines(new FilteredListener(this));
        } catch (IOException ioe) {
            log.error(new StringBuilder().append("Unable to open data file: ").append(ioe).toString());
        } catch (ReadException re) {
            log.error(new StringBuilder().append("Unable to read data file: ").append(re).toString());
        } catch (Exception e) {
            log.error(new StringBuilder().append("Unable to read data file: ").append(e).append(e.getStackTrace()).toString());
        }
        return count;
    }

    /**
     * Sends a single-read command after loading the ID and formats. The result is true regardless
     * of the reply.
     */
    public final boolean sendReset() {
        SingleReadCommand readCmd = new SingleReadCommand();
        ensureStateLoaded();
        sendRequestAndWait(readCmd, getTimeoutSeconds());
        return true;
    }

    /**
     * Stops monitoring and logging (remembering both), clears the logger memory and acknowledges,
     * then starts monitoring again. The stop must come first so that the reset is not interleaved
     * with readings.
     */
    public final boolean sendSetupCommands() {
        refreshState();

        ResetMemoryCommand resetCmd = new ResetMemoryCommand();
        sendRequestAndWait(resetCmd, getTimeoutSeconds());

        AcknowledgeCommand ackCmd = new AcknowledgeCommand();
        sendRequestAndWait(ackCmd, getTimeoutSeconds());

        restoreMonitoring();
        return true;
    }

    public final void sendEnter() {
        sendRaw("\n");
    }

    /**
     * A leading "*" is removed before sending. A closed connection tells the listeners instead of
     * sending, and a null connection raises an exception that the catch logs.
     */
    public final void sendRaw(String text) {
        try {
            if (connection.isClosed()) {
                notifyListeners("Connection closed. Reopen connection using toolbar button.");
                return;
            }
            if (text.startsWith("*")) {
                connection.send(text.substring(1));
            } else {
                connection.send(text);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Sends raw text without setting pendingRequest. It returns on notify or on timeout, and the
     * caller cannot tell which.
     */
    public final synchronized void sendMessageAndWait(String message, int seconds) {
        try {
            sending = true;
            if (connection != null) {
                Thread.yield();
                synchronized (responseLock) {
                    connection.send(message);
                    if (responseListener != null) {
                        responseListener.onStatus(message);
                    }
                    responseLock.wait((long)(seconds * 1000));
                }
            }
        } catch (InterruptedException ie) {
            log.error("Event waiting for response has been interrupted");
        } finally {
            sending = false;
        }
    }

    /**
     * After it returns, the caller reads cmd.getResponseText(); the text is null when neither a
     * reply line nor a prompt arrived within the timeout.
     */
    public final synchronized void sendRequestAndWait(Command cmd, int seconds) {
        try {
            sending = true;
            if (connection != null) {
                log.debug("sendMessageAndWait:setting request");
                pendingRequest = cmd;
                synchronized (responseLock) {
                    long timeout = (long)(seconds * 1000);
                    connection.send(cmd.toString());
                    if (responseListener != null) {
                        responseListener.onStatus(cmd.toString());
                    }
                    responseLock.wait(timeout);
                }
            }
        } catch (InterruptedException ie) {
            log.error("Event waiting for response has been interrupted");
        } finally {
            sending = false;
        }
    }

    public final synchronized void sendRequestAndWaitLatch(Command cmd, int seconds, int count) {
        try {
            sending = true;
            waitingForPrompt = true;
            // The latch is sized to the number of reply lines expected, so that finalizeRequest
            // keeps pendingRequest until that many lines have arrived.
            responseLatch = new CountDownLatch(count);
            if (connection != null) {
                pendingRequest = cmd;
                synchronized (responseLock) {
                    connection.send(cmd.toString());
                    if (responseListener != null) {
                        responseListener.onStatus(cmd.toString());
                    }
                    responseLock.wait((long)(seconds * 1000));
                }
                // After the monitor wait, this waits again for the remaining lines, so the whole
                // call can take up to twice the given seconds.
                responseLatch.await((long)seconds, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ie) {
            log.error("Event waiting for response has been interrupted");
        } finally {
            sending = false;
        }
    }

    /**
     * pendingRequest is set before the synchronized send, so the reply can be attached to this
     * command.
     */
    public final void sendRequestAndWaitForEnter(Command cmd, int seconds) {
        pendingRequest = cmd;
        sendMessageAndWaitForEnter(cmd.toString(), seconds);
    }

    private synchronized void sendMessageAndWaitForEnter(String message, int seconds) {
        try {
            log.debug(new StringBuilder().append("sendMessageAndWaitForEnter: ").append(message).toString());
            sending = true;
            waitingForPrompt = true;
            if (connection == null) {
                return;
            }
            synchronized (responseLock) {
                connection.send(message.toString());
                if (responseListener != null) {
                    responseListener.onStatus(message);
                }
                responseLock.wait((long)(seconds * 1000));
            }
        } catch (InterruptedException ie) {
            log.error("Event waiting for response has been interrupted");
        } finally {
            sending = false;
        }
    }

    /**
     * Sends "ID" followed by the new ID as raw text, waiting up to 5 seconds.
     */
    public final void sendLoggerId(String id) {
        sendMessageAndWait(new StringBuilder().append("ID").append(id).toString(), 5);
    }

    /**
     * Each attempt builds a new command with the current time. Success requires a reply containing
     * both "Date:" and "Time:", which is returned; after the retry limit the user is warned and
     * null is returned.
     */
    public final String setTime() {
        SetClockCommand clockCmd;
        retryCount = 0;

        while (true) {
            clockCmd = new SetClockCommand(new Date());
            sendRequestAndWait(clockCmd, 3);

            AppUtils.sleep(25L);

            String resp = clockCmd.getResponseText();
            if (resp != null && resp.length() > 0 &&
                resp.contains("Date:") && resp.contains("Time:")) {
                return resp;
            }

            if (this.retryCount > (int) Math.ceil(maxRetries / 2.0)) {
                this.retryCount = 0;
                UiUtil.showWarning("No response to Set Time command.\nTry again.",
                                   "Set Time Error");
                log.debug("Set time function failed");
                return null;
            }
            this.retryCount++;
        }
    }

    public final boolean startMonitoring() {
        retryCount = 0;
        return waitForMonitorStart();
    }

    /**
     * Accepts "enabled" or "already enabled" replies. It continues from the current retryCount,
     * which its callers are expected to set.
     */
    private boolean waitForMonitorStart() {
        while (true) {
            EnableMonitorCommand startCmd = new EnableMonitorCommand();
            sendRequestAndWait(startCmd, 2);

            AppUtils.sleep(25L);

            String resp = startCmd.getResponseText();
            if (resp != null && resp.length() != 0 &&
                (resp.contains("Monitor mode enabled") || resp.contains("Monitor mode already enabled"))) {
                retryCount = 0;
                return true;
            }

            if (retryCount > (int) Math.ceil(maxRetries / 2.0)) {
                retryCount = 0;
                UiUtil.showWarning("No response to Start Monitoring command.\nTry again.",
                                   "Start Monitoring Error");
                log.debug("Monitoring start function failed");
                return false;
            }
            retryCount++;
        }
    }

    public final boolean stopMonitoring() {
        retryCount = 0;
        return sendStopMonitoring();
    }

    protected final boolean sendStopMonitoring() {
        while (true) {
            log.debug(new StringBuilder().append("stopMonitoring ").append(retryCount).toString());

            DisableMonitorCommand stopCmd = new DisableMonitorCommand();
            int timeout;
            // Network connections wait the logger's full timeout; other connections wait 2
            // seconds.
            if (config.getConnType() != ConnectionType.NETWORK_CONNECTION) {
                timeout = 2;
            } else {
                timeout = getTimeoutSeconds();
            }
            sendRequestAndWait(stopCmd, timeout);

            MonitorModeResponse resp = stopCmd.createResponse();
            if (resp.isDisabled()) {
                retryCount = 0;
                return true;
            }

            if (retryCount > (int) Math.ceil(maxRetries / 2.0)) {
                retryCount = 0;
                UiUtil.showWarning("No response to Stop Monitoring command.\nTry again.",
                                   "Stop Monitoring Error");
                log.debug("Monitoring stop function failed");
                return false;
            }
            retryCount++;
        }
    }

    public final boolean stopLogging() {
        retryCount = 0;
        return waitForLoggingStop();
    }

    /**
     * Any reply that is non-empty and not the bare prompt "*" counts as logging stopped.
     */
    protected final boolean waitForLoggingStop() {
        while (true) {
            StopLoggingCommand stopCmd = new StopLoggingCommand();
            sendRequestAndWait(stopCmd, 2);

            String resp = stopCmd.getResponseText();
            if (resp != null && resp.length() != 0 && !resp.equals("*")) {
                return true;
            }

            if (retryCount > (int) Math.ceil(maxRetries / 2.0)) {
                UiUtil.showWarning("Logging did not respond.\nTry again.",
                                   "Stop Logging Error");
                log.debug("Logging stop function failed");
                return false;
            }
            retryCount++;
        }
    }

    /**
     * Frees the port and writes the firmware through the native updater row by row, showing
     * progress. The outcome is reported by the return value and by statusMessage.
     */
    public final boolean updateFirmware(String filePath) {
        String portStr = config.getConnDirectPort();
        String portNum = "";

        statusMessage = "Updating firmware...";

        // Keeps only the digits of the port name, so "COM12" gives port 12. A name with no digits
        // makes parseInt throw before anything is sent.
        char[] chars = portStr.toCharArray();
        for (char c : chars) {
            if (Character.isDigit(c)) {
                portNum = portNum + c;
            }
        }

        int port = Integer.parseInt(portNum);
        // Stops monitoring and logging, then disconnects and closes the connection, so that the
        // updater can open the port itself.
        refreshState();
        resetConnection();

        AppUtils.sleep(50L);

        FirmwareUpdaterJNI updater = null;
        boolean success = false;

        try {
            updater = new FirmwareUpdaterJNI(filePath, port);
            if (updater.initialize() != 1) {
                updater.destroy();
                statusMessage = "Firmware update failure";
                return false;
            }

            int rows = updater.rowCount();
            success = updater.beginUpdate();

            if (success) {
                boolean rowOk = false;
                CountingProgressMonitor progressMonitor =
                    ConfigurationController.setProgress(
                        UiUtil.createProgressMonitor("Downloading logger firmware...", rows));
                progressMonitor.setMillisToDecideToPopup(0);

                // Stops at the first row that fails. Success is the result of the last row sent,
                // so zero rows also counts as failure.
                for (int i = 0; i < rows && (rowOk = updater.sendRowData(i)); i++) {
                    progressMonitor.advance();
                }

                success = rowOk;
            }

            updater.destroy();
            updater = null;
        } catch (Throwable t) {
            UiUtil.showWarning(new StringBuilder().append("DataLogger Error: ").append(t.getMessage()).toString(),
                               "UpdateFirmware Problem");
            if (updater != null) {
                updater.destroy();
            }
            success = false;
        }

        if (success) {
            statusMessage = "Firmware updated successfully";
        } else {
            statusMessage = "Firmware update failure";
        }
        return success;
    }

    /**
     * Returns false only when the user declines after a wrap is detected. Without a saved
     * last-collection date, or when the check cannot be made, it returns true.
     */
    public final boolean verifyMemoryWrap() {
        ensureStateLoaded();

        String lastDate = config.getLastCollectedDate();
        if (lastDate == null || lastDate.length() == 0) {
            return true;
        }

        int pointer = config.getUserPosition();

        // Reads the array just before the saved user position, which should be the last one
        // collected.
        SetArrayPointerCommand setCmd = new SetArrayPointerCommand(pointer - 1);
        sendRequestAndWait(setCmd, getTimeoutSeconds());

        DisplayArrayNumberCommand numCmd = new DisplayArrayNumberCommand();
        log.debug("Sending GetMultipleArrays command to verify last download date");
        sendRequestAndWait(numCmd, getTimeoutSeconds());

        if (null != numCmd.getResponse()) {
            String val = numCmd.getResponse().getLine();
            if (val != null) {
                LogRecord record = parseArrayResponse(val);
                if (record != null) {
                    // Joins the record's date and time fields with a space, in the same form as
                    // the saved last-collected date.
                    String dateStr = new StringBuilder()
                        .append(record.getField(LogRecord.getSizeOne()))
                        .append(" ")
                        .append(record.getField(LogRecord.getSizeTwo()))
                        .toString();

                    if (!dateStr.equals(lastDate)) {
                        String msg = "Datalogger memory has wrapped since the last collection.\n"
                            + "Proper ordering of downloaded data arrays cannot be guaranteed.\n"
                            + "Would you like to continue with the download?";
                        if (!UiUtil.confirm(msg, "Data collection warning")) {
                            return false;
                        }
                    }
                } else {
                    log.error("ERROR verifying last downloaded date when verifying memory wrap - "
                              + "conversion of response to data arrays returned null");
                }
            } else {
                log.error("ERROR verifying last downloaded date when verifying memory wrap - "
                          + "no response received to single array request");
            }
        } else {
            log.error("ERROR verifying last downloaded date when verifying memory wrap - "
                      + "no response received to single array request");
        }
        return true;
    }

    /**
     * Once the ID is known, a leading configuration key is replaced with the logger name; for
     * example, key "1234" and name "Dam" turn "1234,..." into "Dam,...". The key is used as a
     * regular expression. dataFile must be open.
     */
    public final void writeLine(String line) {
        String processed = line;
        if (idKnown) {
            processed = line.replaceFirst(new StringBuilder().append("^").append(config.getKey()).toString(),
                                         config.getName());
        }
        dataFile.writeLine(processed);
    }

    /**
     * Needs firmwareVersion from a successful connect, otherwise this throws. LC1 and models not
     * listed always return false.
     */
    protected final boolean hasEnoughData() {
        int major = firmwareVersion.getMajor();
        int minor = firmwareVersion.getMinor();
        switch (config.getModel()) {
            case LC1:
                return false;
            // For the models listed, only the major version decides: LC2 needs 5 or higher, LC2x4
            // and LC2x16 need 3 or higher, and LC3 needs at least 1.
            case LC2:
                if (major >= 5 && minor >= 0) {
                    return true;
                }
                return false;
            case LC2x4:
            case LC2x16:
                if (major >= 3 && minor >= 0) {
                    return true;
                }
                return false;
            case LC3:
                if (major > 0 && minor >= 0) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    protected final boolean changeBaudRate() {
        // Converts the rate to kbps by integer division, so 115200 becomes 115.
        int baudKbps = config.getConnDirectBaudRate() / 1000;
        SetBaudRateCommand baudCmd = new SetBaudRateCommand(baudKbps);

        // LC3 needs an acknowledge after the rate command; other models get only a one-second
        // wait.
        if (config.getModel() != LoggerModel.LC3) {
            sendRequestAndWait(baudCmd, 1);
        } else {
            sendRequestAndWait(baudCmd, getTimeoutSeconds());
            AcknowledgeCommand ackCmd = new AcknowledgeCommand();
            sendRequestAndWait(ackCmd, getTimeoutSeconds());
        }

        AppUtils.sleep(5L);

        // Closes and, after 3.5 seconds, reconnects using the configured rate. The return value is
        // the result of the reconnect.
        closeConnection();

        AppUtils.sleep(3500L);

        try {
            if (!connect()) {
                return false;
            }
            return true;
        } catch (ConnectionException ce) {
            log.debug(new StringBuilder().append("Unable to re-open serial connection after baud rate change: ").append(ce.getMessage()).toString());
            return false;
        }
    }

    /**
     * Uses this logger's model and firmware version, but writes the flag into the configuration of
     * the logger returned by ConfigurationController.getConfig(). It needs firmwareVersion, and
     * models not listed are left unchanged.
     */
    protected final void updateCollectFlag() {
        DataLogger logger = ConfigurationController.getConfig();
        switch (config.getModel()) {
            case LC1:
                logger.config.hiTempThermAllowed = false;
                break;
            case LC2:
                // LC2 allows it from firmware 5.8 on, and LC2x4 and LC2x16 from 3.7 on.
                if (firmwareVersion.isAtLeast(5, 8)) {
                    logger.config.hiTempThermAllowed = true;
                } else {
                    logger.config.hiTempThermAllowed = false;
                }
                break;
            case LC2x4:
            case LC2x16:
                if (firmwareVersion.isAtLeast(3, 7)) {
                    logger.config.hiTempThermAllowed = true;
                } else {
                    logger.config.hiTempThermAllowed = false;
                }
                break;
            case LC3:
                logger.config.hiTempThermAllowed = false;
                break;
        }
    }

    /**
     * The path is the directory string plus the file name, so the directory must end with a
     * separator. mkdir creates only the last level. An existing temporary file is deleted first,
     * so every collection starts empty. On IOException dataFile keeps its previous value.
     */
    private void openTempDataFile() {
        try {
            String dataDir = config.getDataDirectory();

            File dirFile = new File(dataDir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdir();
            }

            File tempFile = new File(new StringBuilder().append(dataDir).append("tempDataCollection.dat").toString());
            if (tempFile.exists()) {
                tempFile.delete();
            }

            dataFile = new LineDataFile(tempFile.getCanonicalPath());
            System.out.println(new StringBuilder().append("Temporary data collection file: ")
                                                   .append(tempFile.getCanonicalPath()).toString());
        } catch (IOException ioe) {
            log.error("Error opening temporary data collection file for write", ioe);
        }
    }

    /**
     * Returns the third pointer minus one when it is positive, so 10 gives 9; zero or a negative
     * value is returned unchanged.
     */
    protected static int parseArrayCount(String input) {
        ArrayPointerResponse resp = new ArrayPointerResponse(input);
        int valid = resp.getThirdPointer();
        if (valid > 0) {
            valid--;
        }
        return valid;
    }

    /**
     * Restarts monitoring only if requestArrayPointers recorded that it was on.
     */
    private void resetMonitoringIfNeeded() {
        if (state.isBusy()) {
            waitForMonitorStart();
        }
    }

    /**
     * Undoes refreshState: monitoring is restarted if it was on, and hasPendingData is called if
     * logging was on.
     */
    protected final void restoreMonitoring() {
        if (state.isBusy()) {
            waitForMonitorStart();
        }
        if (state.isPending()) {
            hasPendingData();
        }
    }

    /**
     * Stops monitoring and then logging, with a 100 ms pause between them, and records which were
     * active so restoreMonitoring can undo it.
     */
    protected SensorState refreshState() {
        boolean wasMonitoring = isMonitoringEnabled();
        if (wasMonitoring) {
            retryCount = 0;
            sendStopMonitoring();
        }

        AppUtils.sleep(100L);

        boolean wasLogging = isLoggingEnabled();
        if (wasLogging) {
            retryCount = 0;
            waitForLoggingStop();
        }

        state.setBusy(wasMonitoring);
        state.setPending(wasLogging);
        return state;
    }

    /**
     * Saves the configuration only when lastCollectDate holds text; a failed save is only logged.
     */
    protected final void saveLastDate() {
        if (lastCollectDate != null && lastCollectDate.length() > 0) {
            config.setLastCollectedDate(lastCollectDate);
            try {
                config.save();
            } catch (ConfigParseException pe) {
                log.error("ERROR saving logger configuration with updated last date collected.", pe);
            }
        }
    }

    /**
     * Each pair becomes one interval command numbered from 1, so three pairs are sent as 1, 2 and
     * 3, each with a 5-second wait.
     */
    protected final void sendArrayConfig(ArrayList entries) {
        int index = 1;
        for (IntPair pair : (ArrayList<IntPair>) entries) {
            sendRequestAndWait(new LogIntervalsCommand(index++, pair.first, pair.second), 5);
        }
    }

    protected final void sendIntCommand(int value) {
        ScanIntervalCommand cmd = new ScanIntervalCommand();
        cmd.setScanInterval(value);
        sendRequestAndWait(cmd, 5);
    }

    /**
     * Queries only what is still unknown — ID, time format, date format — with 250 ms pauses
     * between queries. Collection code calls it first so that replies can be parsed with the
     * logger's own formats.
     */
    protected final void ensureStateLoaded() {
        if (!idKnown) {
            idKnown = queryLoggerId().length() > 0;
            AppUtils.sleep(250L);
        }
        if (timeFormat == TimeFormat.INVALID) {
            AppUtils.sleep(250L);
            timeFormat = queryTimeFormat();
        }
        if (dateFormat == DateStyle.INVALID) {
            AppUtils.sleep(250L);
            dateFormat = queryDateFormat();
        }
    }

    final void notifyListeners(String message) {
        // An exception in one listener is logged with its stack trace, and the remaining listeners
        // are still notified.
        for (ConnectionListener listener : (Collection<ConnectionListener>) listeners.values()) {
            message.contains("TH");
            message.contains("GT");
            try {
                listener.onStatus(message);
            } catch (Exception e) {
                log.error("Error processing message in LoggerListener", e);
                String trace = new StringBuilder().append("\n\t").append(e.toString()).toString();
                for (StackTraceElement elem : e.getStackTrace()) {
                    trace = trace + "\n\t\t" + elem.toString();
                }
                log.error(new StringBuilder().append("LoggerListener exception: ").append(trace).toString());
            }
        }
    }

    /**
     * Records the data file in history.xml in the data directory. An existing entry with the same
     * file name gets a new CollectDate; otherwise an entry is added with an empty ExportDate. A
     * failed save is only logged.
     */
    private void updateHistoryFile() {
        boolean exists = false;
        String dataFile = config.getDataFileName();
        String dataDir = config.getDataDirectory();

        File file = new File(new StringBuilder().append(dataDir).append(dataFile).toString());
        // The collect date is the file's modification time; File.lastModified gives 0 for a
        // missing file.
        Long lastMod = file.lastModified();

        Date collectDate = new Date(lastMod.longValue());
        XMLConfiguration histConf = AppUtils.loadConfig(dataDir, "history.xml");
        // "DDD" is the three-digit day of the year, not the day of the month.
        DateFormat fmt = new SimpleDateFormat("yyyyDDD HH:mm:ss");

        if (histConf == null) {
            histConf = AppUtils.createConfig(dataDir, "history.xml");
            // "File(-1)" starts a new File element, and the keys without an index that follow are
            // added to that last element.
            histConf.addProperty("Files.File(-1).FileName", dataFile);
            histConf.addProperty("Files.File.CollectDate", fmt.format(collectDate));
            histConf.addProperty("Files.File.ExportDate", "");
        } else {
            List files = histConf.configurationsAt("Files.File");
            for (int idx = 0; idx < files.size(); idx++) {
                HierarchicalConfiguration subConf = (HierarchicalConfiguration) files.get(idx);
                if (dataFile.equals(subConf.getString("FileName"))) {
                    exists = true;
                    subConf.setProperty("CollectDate", fmt.format(collectDate));
                    break;
                }
            }

            if (!exists) {
                histConf.addProperty("Files.File(-1).FileName", dataFile);
                histConf.addProperty("Files.File.CollectDate", fmt.format(collectDate));
                histConf.addProperty("Files.File.ExportDate", "");
            }
        }

        try {
            histConf.setEncoding("UTF-8");
            histConf.save();
        } catch (ConfigurationException ce) {
            log.debug(new StringBuilder().append("Failed saving configuration to \"History.xml\": ").append(ce.getMessage()).toString());
        }
    }

    /**
     * Names the file from the logger name and the current time, for example
     * "<name>_yyyyMMdd_HHmmss.dat". The name is saved to the configuration before the temporary
     * data is copied into the file.
     */
    private void createNewDataFile() {
        DateFormat datePart = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date current = new Date();

        String dataDir = config.getDataDirectory();
        File dirFile = new File(dataDir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdir();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(config.getName()).append("_")
          .append(datePart.format(current)).append(".dat");

        config.setDataFileName(sb.toString());
        try {
            config.save();
        } catch (ConfigParseException pe) {
            log.error("ERROR saving new data file name in the logger configuration");
        }

        log.debug(new StringBuilder().append("Opening file ").append(sb.toString()).append(" for output").toString());
        LineDataFile newFile = new LineDataFile(new StringBuilder().append(config.getDataDirectory())
                                               .append(sb.toString()).toString());
        DataFileCopier copier = new DataFileCopier();
        copier.copyData(dataFile, newFile);
        newFile.close();
    }

    private void closeConnection() {
        try {
            // Returns early when already closed or null; in that case the reader task and executor
            // are left as they are.
            if (connection == null || connection.isClosed()) {
                return;
            }
            connection.close();
            if (readerTask != null) {
                readerTask.stop();
                readerTask = null;
            }
            if (executor != null) {
                executor.shutdown();
            }
            connection = null;
        } catch (Exception e) {
            connection = null;
            if (readerTask != null) {
                readerTask.stop();
            }
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    /**
     * If connected, sends a disconnect and waits up to 2 seconds for the prompt, then closes. It
     * returns an empty string.
     */
    final String resetConnection() {
        if (isConnected()) {
            sendRequestAndWaitForEnter(new DisconnectCommand(), 2);
        }
        closeConnection();
        return "";
    }

}
