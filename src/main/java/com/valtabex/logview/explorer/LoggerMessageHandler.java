package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.BoundedDocument;
import com.valtabex.logview.util.LogTableModel;
import com.valtabex.logview.util.Stopwatch;

import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The listener associated with the Datalogger connection.  Messages are
 * echoed to the terminal and then processed according to the current
 * application state.
 */
final class LoggerMessageHandler implements ConnectionListener {

	/** The main application window */
	final MainWindow window;
	
	/**
	 * Create an instance of the message handler.
	 * @param parent the main application window
	 */
	LoggerMessageHandler(MainWindow parent) {
		this.window = parent;
	}
	
	/** Report that the connection has been opened. */
	@Override
	public final void onMessage(String msg) {
		if (null != this.window.terminal)
			this.window.terminal.append("Connection open");
	}
	
	/** Process an error that occurs while communicating with the Datalogger */
	@Override
	public final void onError(String msg) {
		this.window.disconnect();
	}
	
	/** Process messages from the Datalogger into status information. */
	@Override
	public final void onStatus(String text) {
		if (null != this.window.terminal) {
			JTextArea area = this.window.terminal;
			// Empty lines and a lone newline are neither echoed nor processed, so every state
			// below sees only non-empty lines.
			if (null != area && 0 < text.length() && 
					!text.equals("\n")) {
				((BoundedDocument)area.getDocument()).appendText(text).appendText("\n");
				// Moving the caret to the end keeps the terminal scrolled to the newest line.
				area.setCaretPosition(area.getDocument().getLength());

				int state = MainWindow.getAppState();

				// process the message according to the current state
				switch (state) {
					case LoggingState.COLLECTING_DATA:
						this.window.log.debug("COLLECTING_DATA");
										
						DataLogger dl = ConfigurationController.getConfig();
						
						// A bare "*" carries no data here and is dropped before any timer is
						// touched.
						if (text.startsWith("*")) {
							// this is a datalogger return line, remove the leading "*"
							if (text.length() > 1)
								text = text.substring(1);
							else
								return;
						}

						// unpack data packets
						if (null != dl) {
							// data line received, keep the collection timer alive
							if (text.contains(",")) {
								// Only the first comma line of a collection creates the stopwatch
								// and starts the monitor thread. Later lines only reset the
								// stopwatch, so one monitor runs while pendingRecord stays set.
								if (null == this.window.pendingRecord) {
									// start collection timer
									this.window.log.debug("Creating dataCollectionActivity timer for COLLECTING_DATA");
									this.window.pendingRecord = new Stopwatch("Data collection");
								
									this.window.collectionMonitor = new DataCollectionMonitor(this.window);
									(new Thread(this.window.collectionMonitor)).start();
								}
								
								// reset dataCollection time
								this.window.pendingRecord.reset();
								ConfigurationController.updateProgress();
							}

							// kill the dataCollectionActivity thread
							if (null != this.window.collectionMonitor)
								if (!dl.isKnownMessage(text)) {
									// Any line the logger does not report as a known message ends
									// collection through finish(false).
									this.window.collectionMonitor.finish(false);
									break;
								}
						}
						break;

					case LoggingState.MONITORING:
						DataLogger dl1 = ConfigurationController.getConfig();

						if (text.startsWith("*")) {
							// this is a datalogger return line, remove the leading "*"
							text = text.substring(1);
							
							// A bare "*" leaves nothing to show, so monitoring stops here for that
							// line.
							if (0 == text.length()) break;
							
							this.window.log.debug("Monitoring - got message from logger: " + text);
						}

						// update monitor screen if in monitoring mode and connected
						if (text.contains(",")) {
							if (this.window.readingSingle) {
								// switch to monitoring mode
								this.window.enableMonitoringView();
								this.window.statusBar.setMessage("Monitoring started");
							}

							// update the datatable
							ArrayList<LogRecord> records = dl1.readStatusFields(text);
							int count = 0;
							for (LogRecord rec : records)
								((LogTableModel)this.window.dataPanels.get(count++)).addRow(rec);
							
							// update record selection on the main screen
							SwingUtilities.invokeLater(new SelectEntryTask(this, records));
						}
						break;

					case LoggingState.COLLECTING_ARRAYS:
						if (text.contains(",")) {
							// In this state lines without a comma are ignored entirely, and the
							// marker is stripped only from comma lines.
							if (text.startsWith("*")) {
								// this is a datalogger return line, remove the leading "*"
								text = text.substring(1);
							}

							// update the datatable
							ArrayList<LogRecord> records = ConfigurationController.getConfig().readStatusFields(text);
							int count = 0;
							for (LogRecord rec : records)
								((LogTableModel)this.window.dataPanels.get(count++)).addRow(rec);
							
							// update record selection on the main screen
							SwingUtilities.invokeLater(new SelectEntryAndRefreshTask(this, records));
							break;
						}

						break;

					case LoggingState.LOADING_DATA:
						DataLogger dl3 = ConfigurationController.getConfig();

						// The first message while loading starts the stopwatch and the
						// DataLoadMonitor thread. Every later message, with or without data,
						// resets the stopwatch.
						if (null == this.window.pendingChannel) {
							this.window.statusBar.setMessage("Loading data file...");
							
							// start a loading timer
							this.window.log.debug("creating dataCollectionActivity timer for LOADING_DATA");
							this.window.pendingChannel = new Stopwatch("Data loading");
						
							this.window.loggerMenu = new DataLoadMonitor(this.window);
							(new Thread(this.window.loggerMenu)).start();
						}
						
						// reset connection time
						this.window.pendingChannel.reset();
						
						if (text.startsWith("*")) {
							// this is a datalogger return line, remove the leading "*"
							text = text.substring(1);
						}

						// unpack array packets
						if (text.contains(",")) {
							// Array packets go through parseResponseFields, not readStatusFields.
							// Record i again goes to model i.
							ArrayList<LogRecord> records1 = dl3.parseResponseFields(text);
							int count = 0;
							for (LogRecord rec : records1)
								((LogTableModel)this.window.dataPanels.get(count++)).addRow(rec);
						}
							
						break;

				}
			}
		}
	}
}
