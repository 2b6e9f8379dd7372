/*
 * Runs one scheduled collection for a datalogger when the dialog's schedule timer fires it:
 * connectAndCollect connects, starts collection, polls until the main window stops loading, then
 * disconnects, and run follows with an optional export and, for repeating schedules, a new task.
 * Both methods share state through the dialog's package fields: connectAndCollect replaces
 * dialog.logger and sets dialog.arrayCount, which the export step reads, so collection must come
 * first. Progress is shown by writing entry.status and firing a table change so the status column
 * redraws. Repeating runs swap their entry and task in the dialog's lists for new ones.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.ConnectionState;
import com.valtabex.logview.LoggingState;
import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.config.DataFileMode;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.WorkspaceInfo;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.ExportWriter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Task does scheduled collection and exports.
 */
final class CollectionTask extends TimerTask 
{
    /** The dialog calling the schedule task. */
	private SchedulerStatusDialog dialog;
    
    /** Entry describing the schedule. */
    private ScheduleEntry entry;

    /** The logger for this class. */
    private Logger log = null;    
    
	/**
	 * Instantiates a new collection task.
	 *
	 * @param dialog the dialog parent
	 * @param entry the entry describing the schedule
	 */
	public CollectionTask(SchedulerStatusDialog dialog, ScheduleEntry entry) {
		super();
		this.dialog = dialog;
		this.entry = entry;
        // Initialize a logger specifically for reports related information
        log = Logger.getLogger("reportsLogger");
	}

	/**
	 * Runs the scheduled collection.
	 * 
	 * {@inheritDoc}
	 */
	public final void run() 
	{
		// getName() is used both for log lines and for the table's logger column.
		String name = entry.datalogger.getName();
		log.info(String.format("Starting collector for datalogger: %s", name));
        
		// Start with the current time.
		Calendar c = Calendar.getInstance();
		
		// Do the collection.
		boolean success = true;  
		// A false result covers a failed connect, a collection error, a timeout, a cancel and a
		// slow disconnect; the entry then shows a generic error and the export is skipped.
		if(!connectAndCollect()) {
			log.error("Collection failed!");
			entry.status = "Error. See log.";
			dialog.tableModel.fireTableDataChanged();
			success = false;
		}
		else {
			log.info("Collection complete!"); 
		}

		// Do the export, if selected.
		if(success) {
			if(entry.datalogger.isScheduledExport()) {
		        // arrayCount is left by connectAndCollect; zero, or a negative count after its
		        // retry, means nothing was collected, so no export file is written.
		        if(dialog.arrayCount > 0) {
					entry.status = "Exporting...";
					dialog.tableModel.fireTableDataChanged();
					AppUtils.sleep(2000);
			    
			        // Put filename for export together.
			        boolean isUseDataFileName = entry.datalogger.isUseFileHeaders();
			        // Precondition: the data file name contains ".dat"; the export base name is
			        // everything before its last occurrence, so "site.dat" gives "site", and a
			        // name without it makes substring throw.
			        int lastExtensionIndex = entry.datalogger.getDataFileName().lastIndexOf(".dat");
			        
			        String exportFileFormat = entry.datalogger.getExportFileFormat();
			        String separatorCharacter = entry.datalogger.getExportSeparatorCharacter();
			        String exportFileName = entry.datalogger.getDataFileName().substring(0, lastExtensionIndex);
			        
			        WorkspaceInfo infoBlock = null;
			        // The info block stays null unless metadata export is on, and only the non-VDV
			        // writer receives it.
			        if (entry.datalogger.isExportMetaData()) {
			            infoBlock = ExportWriter.buildReportInfo(entry.datalogger);
			        }
			        
			        ExportWriter writer;
			        String timeString;
			        
			        // VDV output uses a fixed date style, HHMM times and CRLF line ends regardless
			        // of the logger's own settings; other formats use the ordinal date when
			        // selected, otherwise the configured date style.
			        if (exportFileFormat.equals("VDV")) {
			            DateStyle dateFormat = DateStyle.VDV;
			            TimeFormat timeFormat = TimeFormat.TF0_HHMM;
			            writer = new ExportWriter(dialog.logger, dateFormat, timeFormat, "\r\n", false);
			            timeString = dialog.logger.buildHeader(DateStyle.VDV, TimeFormat.TF0_HHMM, ExportWriter.separatorFor(separatorCharacter));
			        }
			        else {
			            DateStyle dateFormat = entry.datalogger.isExportOrdinalDate() ? DateStyle.ORDINAL : entry.datalogger.getDateFormat();
			            writer = new ExportWriter(dialog.logger, dateFormat, entry.datalogger.getTimeFormat(), isUseDataFileName, infoBlock);
				        timeString = dialog.logger.buildHeader(dateFormat, entry.datalogger.getTimeFormat(), ExportWriter.separatorFor(separatorCharacter));				        
			        }
			     
			        writer.initLogger();
			        File inputFile = new File(entry.datalogger.getDataDirectory(), entry.datalogger.getDataFileName());
			        // The output keeps the data file's base name, takes an extension chosen from
			        // the export format and is written into the export location.
			        String filename = String.format("%s%s", exportFileName, ExportWriter.getFileExtension(entry.datalogger.getExportFileFormat()));
			        File outputFile = new File(entry.datalogger.getExportLocation(), filename);
			        // timeString is the header built above for the chosen date and time styles and
			        // separator.
			        writer.exportFile(inputFile, outputFile, timeString);
			        
			        // Write out the summary data and the error info.
			        int errors = writer.takeErrorCount();
			        // Errors counted during the export are only logged; the run still counts as
			        // successful.
			        if (errors > 0) {
			        	log.log(Level.ERROR, "Unknown export error!");
			        }
			        // Post-processing runs after the file is written: VDV gets a summary, and any
			        // separator other than Comma is applied by rewriting the commas in the output
			        // file.
			        if (exportFileFormat.equals("VDV")) {
			            writer.writeSummary(outputFile.getName(), timeString);
			        }
			        if (!separatorCharacter.equals("Comma")) {
			            // Replace the commas with the selected separator.
			            writer.replaceSeparator(outputFile, ExportWriter.separatorFor(separatorCharacter));
			        }

					// yyyyDDD is the four-digit year followed by the day of the year, then the
					// time of day; this string becomes the datalogger's last export date.
					DateFormat df = new SimpleDateFormat("yyyyDDD HH:mm:ss");
					entry.datalogger.setLastDataExportDate(df.format(new Date()));

			        success = true;
	            	log.info("Export complete!");
		        }
		        else {
		        	log.info("No arrays to export.");
		        }
	        }
	        else {
	        	log.info("No export selected.");
	        }
		}
		
		// For repeating schedules the next task is queued whether or not this run succeeded.
		if(entry.datalogger.isScheduleRepeat()) {
			// Create another entry and task based on this schedule and add to timer. 
			ScheduleEntry e = new ScheduleEntry(entry.position, entry.datalogger, dialog.currentTime);
			// The new entry gets this entry's position, which ScheduleEntry raises by one, so its
			// displayed time lies one more repeat interval past the dialog's start time.
			CollectionTask t = new CollectionTask(dialog, e);
			dialog.tasks.add(t);
			int diff = (int) (Calendar.getInstance().getTimeInMillis() - c.getTimeInMillis());
			// The delay is the repeat interval minus how long this run took: with a 2.5-hour
			// interval (9,000,000 ms) and a 600,000 ms run, the next task fires 8,400,000 ms
			// later; a run longer than the interval schedules it at once.
			diff = (int) (e.datalogger.getSchedRepeatInterval() * 3600000.0) - diff;
			if(diff < 0) diff = 0;
			dialog.scheduleTimer.schedule(t, diff);
			
			// Update the status state at top and delete and add to schedule entries array.
			if(success) {
				// The status carries the position of the run just finished, while the new entry
				// itself holds the next position.
				e.status = String.format("%s %d", "Finished", entry.position);
			}
			else {
				e.status = String.format("Collection/export %d failed", entry.position);
			}
			// Replacing and re-sorting by time keeps table rows in collection order; removing this
			// task from dialog.tasks leaves only pending tasks for the stop and close listeners to
			// cancel.
			dialog.entries.remove(entry);
			dialog.entries.add(e);
			Collections.sort(dialog.entries, new ScheduleComparator());
			dialog.tableModel.fireTableDataChanged();
			dialog.tasks.remove(this);
		}
		else {
			// A failed one-shot run keeps the error status set above.
			if(success) {
				// Update the status state.
				entry.status = "Finished";
			}
		}
		
		// Update the table.
		dialog.scheduleTable.repaint();
		log.info(String.format("Finished with collector for datalogger: %s", name));
	} 
	
	/**
	 * Connects and then collects.
	 *
	 * @return true, if successful
	 */
	private boolean connectAndCollect()
	{
		// Reset so a count from an earlier run cannot trigger an export after a failed connect.
		dialog.arrayCount = 0;
		boolean connected = false;
		
        // Reset the connecting flag and mark the main window as loading.
		dialog.mainWindow.setConnecting(false);
		// The wait loop below runs while this loading flag stays set, so it must be set before
		// collection starts.
		dialog.mainWindow.setLoading(true);
		// Selects this logger's node in the explorer when another object is selected.
		if(entry.datalogger != dialog.explorer.getSelectedObject()) {
			dialog.explorer.selectLoggerNode(entry.datalogger);
		}
		entry.status = "Connecting...";
		dialog.tableModel.fireTableDataChanged();
		// A fresh configuration is fetched on each run and stored on the dialog, where run's
		// export step uses it as its data source.
		dialog.logger = ConfigurationController.getConfig();  
        dialog.logger.addListener("MainWindow", dialog.mainWindow.getListener());
		try {
			// Either a ConnectionException or a false return ends the attempt before the status
			// reaches Collecting.
			connected = dialog.logger.connect();
			if(connected) {
				ApplicationController.getInstance();
				int state = ConnectionState.CONNECTED;
			}
		} catch (ConnectionException e1) {
			log.error("Unable to connect");
			return false;
		}

        // If not connected, log it and stop collection
        if (!connected) {
            log.error("Failed to connect!");
			return false;
        }
        
		entry.status = "Collecting...";
		dialog.tableModel.fireTableDataChanged();
		MainWindow.setAppState(LoggingState.COLLECTING);
        boolean ok = true;
        
        // Collection types other than these two leave arrayCount at zero and ok true, so the wait
        // below then depends only on the window flags.
        switch (entry.datalogger.getDataCollectionType()) {
	        case ALL_DATA:
	            try {
	                if (entry.datalogger.getDataFileMode() == DataFileMode.APPEND) {
	                	log.error("Could not Collect All while data file mode is set to APPEND.");
	            		ok = false;
	                }
	                // Clearing the loading flag when nothing is collected lets the wait loop end
	                // at once.
	                dialog.arrayCount = dialog.logger.collectAllData();
	                if (dialog.arrayCount == 0) dialog.mainWindow.setLoading(false);
	            }
	            catch (Exception e)    {
	            	log.error("Unable to start data collection: ", e);
	        		ok = false;
	            }
	            break;
	        case NEW_DATA:
	            try {
	                // Collect just the new arrays.
	                dialog.arrayCount = dialog.logger.collectNewArrays();
	                // Zero means no new arrays; a negative count is treated as a failed start and
	                // retried once after 50 ms, and the loading flag is cleared if the retry still
	                // returns zero or less.
	                if (dialog.arrayCount == 0) {
	                    dialog.mainWindow.setLoading(false);
	                }
	                else if (dialog.arrayCount < 0) {
	                	// Retry just one more time
	                	log.error("Error starting new data collection. Trying once more.");
	                	AppUtils.sleep(50);
	                    dialog.arrayCount = dialog.logger.collectNewArrays();
	                    if (dialog.arrayCount <= 0) dialog.mainWindow.setLoading(false);
	                }
	            }
	            catch (Exception e) {
	            	log.error("Unable to start new data collection: " + e);
	        		ok = false;
	            }
	            break;
		}
        
        // The count appears in the status only when collection started with arrays to fetch.
        if (ok && dialog.arrayCount > 0) {
			entry.status = String.format("Collecting %d arrays...", dialog.arrayCount);
			dialog.tableModel.fireTableDataChanged();
        }
        
		log.info(String.format("Collecting %s arrays.", dialog.arrayCount));

		// Wait at most one hour for the collection.
		int timeoutSeconds = 3600;
		int sleepTimeMillis = 2000;
		int cycle = 0;

		// Polls every two seconds until something clears the loading flag or sets the connecting
		// flag; the limit is 3600 * 1000 / 2000 = 1800 cycles, about an hour, and a dropped
		// connection also ends the wait as a failure.
		while(dialog.mainWindow.isLoading() && !dialog.mainWindow.isConnecting() && ok) {
			AppUtils.sleep(sleepTimeMillis);
			if(++cycle > timeoutSeconds * 1000 / sleepTimeMillis) {
				dialog.mainWindow.setLoading(false);
				log.error("Timed out after an hour waiting for collection to finish.");
				ok = false;
				break; 
			} 
			if(!dialog.logger.isConnected()) {
				log.error("Logger connection problem!");
				ok = false;
				break;
			}
		}
		
		// A connecting flag still set after the wait is taken as a collector error or a cancel and
		// fails the run.
		if(dialog.mainWindow.isConnecting()) { 
			log.error("Data collector encountered an error or was cancelled.");
			ok = false;
		}

		
		// Collection is finished, so disconnect.
		entry.status = "Disconnecting...";
		dialog.tableModel.fireTableDataChanged();
		// Every path that gets past connecting reaches this disconnect, successful or not.
		if(dialog.logger.isConnected()) dialog.logger.disconnect();
		
		// Wait for the disconnect.  Should be immediate. Bail out after 
        // 30 seconds and log an error.
        timeoutSeconds = 30; sleepTimeMillis = 10; cycle = 0;
        // Polls every 10 ms for up to 30 * (1000 / 10) = 3000 cycles, which is 30 seconds.
        while(dialog.logger.isConnected()) {
            AppUtils.sleep(sleepTimeMillis); 
        	if(++cycle > timeoutSeconds * (1000 / sleepTimeMillis)) {
        		log.error(String.format("Timed out after %d seconds waiting for disconnection.", timeoutSeconds));
        		ok = false;
				break; 
        	}
        }
		// ok is the only result; the array count for the export stays in dialog.arrayCount.
		return ok;
	}
}
