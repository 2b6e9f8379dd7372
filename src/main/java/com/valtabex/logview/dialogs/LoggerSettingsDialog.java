/*
 * Modal editor that either creates a new datalogger or edits an existing one through five tabs.
 * The panels are package-visible fields so the listener classes can reach them. TabChangeListener
 * validates the General tab and may create the datalogger early. Save calls save(), which
 * validates through applyValues and validateScanInterval, copies the panel values into the
 * Datalogger, registers or persists it, updates the explorer tree and disposes the dialog only on
 * success. Each validation failure writes a message to the relevant panel and selects its tab by
 * index, so the order in which the constructor adds tabs matters.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.command.StartLoggingAtCommand;
import com.valtabex.logview.command.StopLoggingAtCommand;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.SeparatorType;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.datalogger.IntPair;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;

public class LoggerSettingsDialog extends BaseDialog {

	/**
	 * Tab indices follow the add order: 0 General, 1 Intervals, 2 Connection Options, 3 Data
	 * Collection Options, 4 Memory Options; the validation code jumps to them by number.
	 */
	JTabbedPane tabs = new JTabbedPane();
	/**
	 * Null means a new logger is being created. Once TabChangeListener or save assigns it, save
	 * treats it as an existing one.
	 */
	Datalogger datalogger = null;
	private InfoTreeNode loggerList = null;
	LoggerDetailsPanel detailsPanel = null;
	LoggerSetupPanel intervalsPanel = null;
	ConnectionPane connectionPanel = null;
	DownloadOptionsPanel dataCollectionPanel = null;
	MemoryPane memoryPanel = null;
	/**
	 * Config of the explorer node the dialog was opened from; its base path is used when an
	 * existing logger has to be saved again.
	 */
	private TreeItem loggerModel = null;
	private Project loggerManager = null;
	/**
	 * Set only when that config is a NetworkGroup. New loggers are then added to the group instead
	 * of the project, and the duplicate-address check iterates this group.
	 */
	private NetworkGroup dataloggerGroup = null;
	/**
	 * Last selected tab, kept by TabChangeListener to detect when the user leaves the General tab.
	 */
	int lastTabIndex = 0;
	private Log log = LogFactory.getLog(LoggerSettingsDialog.class);
	/**
	 * Written by the Save and Cancel listeners and read through isSaved.
	 */
	boolean saved = false;

	public LoggerSettingsDialog(Frame parent, InfoTreeNode loggerList,
			Project loggerManager) {
		this(parent, null, loggerList, loggerManager);
	}

	public LoggerSettingsDialog(Frame parent, Datalogger datalogger,
			InfoTreeNode loggerList, Project loggerManager) {

		super(parent, "Datalogger Settings", 550, 400);
		setIconImage(UiUtil.loadIcon("dataLogger_16_h.gif").getImage());
		log.debug("Initializing DataloggerPropertiesDialog (DPD)");

		// Must be assigned before the panels are built, since each panel reads it and
		// LoggerDetailsPanel reads it through this dialog.
		this.datalogger = datalogger;
		this.loggerList = loggerList;
		this.loggerManager = loggerManager;

		ApplicationController.getInstance().reloadLibraryLoader();
		log.debug("DPD - Reloaded Library Loader??");

		// Without a tree node, no connection panel is built and loggerModel and dataloggerGroup
		// stay null.
		if (loggerList != null) {
			loggerModel = loggerList.getConfig();
			if (loggerModel instanceof NetworkGroup) {
				dataloggerGroup = (NetworkGroup) loggerModel;
				connectionPanel = new ConnectionPane(datalogger,
						(NetworkGroup) loggerModel);
			} else {
				connectionPanel = new ConnectionPane(datalogger);
			}
		}
		Container cp = this.getContentPane();
		intervalsPanel = new LoggerSetupPanel(datalogger);
		cp.setLayout(new BorderLayout());
		detailsPanel = new LoggerDetailsPanel(this);
		// Runs after intervalsPanel and connectionPanel exist but before dataCollectionPanel and
		// memoryPanel, so any model change it fires reaches only the first two.
		detailsPanel.setModel((datalogger == null) ? null : datalogger.getModel());
		dataCollectionPanel = new DownloadOptionsPanel(datalogger);

		// A failure here is only logged, which leaves memoryPanel null.
		try {
			memoryPanel = new MemoryPane(datalogger);
		} catch (Exception ex) {
			log.debug("DPD - Error creating Logger Memory pane: " + ex.getMessage());
		}
		DateTimeFormatPanel dateTimePanel = new DateTimeFormatPanel(datalogger);

		/**
		 * With main settings tabs added
		 */
		addSettingsTab("General", "General", detailsPanel);
		// This order fixes the indices that save, applyValues and the listeners select by number.
		addSettingsTab("Intervals", "Intervals", intervalsPanel);
		addSettingsTab("Connection Options", "Connection Options", connectionPanel);
		addSettingsTab("Data Collection Options", "Data Collection Options",
				dataCollectionPanel);
		addSettingsTab("Memory Options", "Memory Options", memoryPanel);
		log.debug("DPD - Added tabs");
		cp.add(tabs);

		// save and cancel
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelButtonListener(this));
		JButton saveButton;
		saveButton = new JButton("Save");
		// SaveButtonListener calls save and then sets saved from whether the dialog was disposed.
		saveButton.addActionListener(new SaveButtonListener(this));
		JPanel pp = new JPanel();
		pp.add(saveButton);
		pp.add(cancelButton);
		if (this.datalogger != null)
			detailsPanel.lockId();// id locked once datalogger is saved
		cp.add(pp, BorderLayout.SOUTH);
		// pack resizes the dialog to the preferred size of its contents, replacing the 550 by 400
		// given to the base constructor while keeping its position.
		pack();

		// start the focus on the name field
		addWindowFocusListener(new DialogFocusListener(this));

		// validate the general tab and sync the connection panel when leaving it
		tabs.addChangeListener(new TabChangeListener(this));
	}

	/**
	 * Runs the create or the edit path and disposes the dialog only on success; every failure
	 * returns with a status message and the matching tab selected, leaving the dialog open.
	 * datalogger is already non-null when TabChangeListener created it on leaving the General tab,
	 * so a new logger can also go through the edit branch.
	 */
	protected final void save() {
		if (datalogger == null) {

			// If name field is empty, display error message to alert user
			if (detailsPanel.getLoggerName().length() == 0) {
				detailsPanel.setStatusMessage("*** Enter valid logger name ***");
				tabs.setSelectedIndex(0);
				return;
			}

			// If name field contains characters other than alphanumeric, display
			// error message to alert user
			if (detailsPanel.getLoggerName().matches("[\\p{Alnum}[\\-]]*") == false) {
				// The pattern accepts letters, digits and hyphens: well-7 passes, but well 7 and
				// well_7 do not. An empty name is caught by the check above.
				detailsPanel
						.setStatusMessage("*** Enter valid logger name using alphanumeric characters ***");
				tabs.setSelectedIndex(0);
				return;
			}

			// Construct datalogger object
			if (detailsPanel.getModel().equalsIgnoreCase("Unknown")) {
				detailsPanel.setStatusMessage("*** " + "Select a valid Datalogger type" + " ***");
				tabs.setSelectedIndex(0);
				return;
			}
			// Built only once the General tab checks pass; its ID is the one the details panel
			// generated.
			datalogger = new Datalogger(detailsPanel.getId());

			// proceed to save

			try {
				// applyValues posts its own message and selects the tab it rejected.
				if (applyValues() == false) {
					datalogger = null;// discard this datalogger since it's incomplete
					return;
				}
				// The logger goes into the network group when the dialog was opened from one, and
				// into the project otherwise.
				if (null != dataloggerGroup)
					dataloggerGroup.addDataLogger(datalogger);
				else
					loggerManager.addDataLogger(datalogger);
			} catch (ConfigParseException ex) {
				datalogger = null;// discard this datalogger since it's incomplete
				detailsPanel.setStatusMessage("*** Error adding datalogger: " + ex.getMessage() + " ***");
				tabs.setSelectedIndex(0);
				return;
			}

			// The logger appears in the explorer tree only after a successful add.
			PlainTreeNode ln = new PlainTreeNode(datalogger);
			loggerList.add(ln);
			ConfigurationController.addElement(ln);
		} else {
			try {
				// Even when this returns false, applyValues has already written name, description
				// and model into the existing object.
				if (applyValues() == false)
					return;
				// A ConfigParseException from saving or refreshing falls through to the recovery
				// below; any other exception leaves the dialog open with a message.
				datalogger.save();
				// Updating the tree panel
				ConfigurationController.refresh();
			} catch (ConfigParseException ex) {
				// save the datalogger again under the base path and re-add it
				String path = loggerModel.getBasePath() + datalogger.getKey();
				// Recovery path: the logger is written to the base path plus its key, then added
				// to the group or project and to the tree like a new one.
				datalogger.saveAs(path);
				try {
					if (null != dataloggerGroup)
						dataloggerGroup.addDataLogger(datalogger);
					else
						loggerManager.addDataLogger(datalogger);
				} catch (ConfigParseException e) {
					log.debug("Error trying to add datalogger" + datalogger.getName()
							+ ". Error: " + e.getMessage());
					detailsPanel.setStatusMessage("*** Error adding datalogger: " + e.getMessage() + " ***");
					tabs.setSelectedIndex(0);
					return;
				}
				PlainTreeNode ln = new PlainTreeNode(datalogger);
				loggerList.add(ln);
				ConfigurationController.addElement(ln);
			} catch (Exception ex) {
				log.debug("Error saving datalogger " + datalogger.getName()
						+ ". Error: " + ex.getMessage());
				detailsPanel.setStatusMessage("*** Error saving datalogger: " + ex.getMessage() + " ***");
				tabs.setSelectedIndex(0);
				return;
			}
		}
		// Reached only on success; SaveButtonListener relies on the dialog no longer being
		// displayable afterwards.
		dispose();
	}

	/**
	 * Copies every panel's values into datalogger. It returns false at the first rejected value,
	 * after putting a message on that panel and selecting its tab. Name, description and model are
	 * written first, and validateScanInterval depends on that because it branches on datalogger's
	 * model.
	 */
	private boolean applyValues() {
		datalogger.setName(detailsPanel.getLoggerName());
		datalogger.setDescription(detailsPanel.getDescription());
		datalogger.setModel(LoggerModel.fromString(detailsPanel.getModel()));

		// validate intervals
		StartLoggingAtCommand cmdTest;

		// Datalogger start time
		if (intervalsPanel.isStartTimeEnabled()) {
			// Times are checked by building the logging command from them and asking isValid; the
			// port on and off times reuse the start command for the same check.
			cmdTest = new StartLoggingAtCommand(intervalsPanel.getStartTime());
			if (cmdTest.isValid() == false) {
				intervalsPanel
						.setStatusMessage("*** Invalid logging start time detected. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
		}

		// Datalogger stop time
		if (intervalsPanel.isStopTimeEnabled()) {
			StopLoggingAtCommand stopTest = new StopLoggingAtCommand(intervalsPanel.getStopTime());
			if (stopTest.isValid() == false) {
				intervalsPanel
						.setStatusMessage("*** Invalid logging stop time detected. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
		}

		// switched-series timer values
		if (intervalsPanel.isPortTimerEnabled()) {

			cmdTest = new StartLoggingAtCommand(intervalsPanel.getPortOnTime());
			if (cmdTest.isValid() == false) {
				intervalsPanel
						.setStatusMessage("*** Invalid port on time detected. ***");
				tabs.setSelectedIndex(1);
				return false;
			}

			cmdTest = new StartLoggingAtCommand(intervalsPanel.getPortOffTime());
			if (cmdTest.isValid() == false) {
				intervalsPanel
						.setStatusMessage("*** Invalid port off time detected. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
		}

		// validate scan intervals
		if (intervalsPanel.isSingleIntervalSelected()) {
			if (validateScanInterval(intervalsPanel.getIntervalText(), null) == false) {
				return false;
			}
		} else {
			// In logarithmic mode a stop time is rejected outright, before the interval list
			// itself is checked.
			if (intervalsPanel.isStopTimeEnabled()) {
				intervalsPanel
						.setStatusMessage("*** Stop time cannot be used with logarithmic intervals. ***");
				tabs.setSelectedIndex(1);
				return false;
			}

			if (intervalsPanel.validateIntervals() == false) {
				return false;
			}

			// Each pair is validated as scan length (first) and iteration count (second).
			// validateScanInterval also writes each length into singleInterval, so the last pair's
			// length stays there unless the text field parses below.
			ArrayList<IntPair> intervals = intervalsPanel.getIntervals();
			Iterator<IntPair> it = intervals.iterator();
			while (it.hasNext()) {
				IntPair pair = it.next();
				if (validateScanInterval(String.valueOf(pair.getFirst()),
						String.valueOf(pair.getSecond())) == false) {
					return false;
				}
			}
		}

		// intervals settings
		datalogger.setUseSingleInterval(intervalsPanel.isSingleIntervalSelected());

		try {
			// Example: text 60 stores 60, while text abc keeps whatever validateScanInterval
			// stored last.
			int secValue = Integer.parseInt(intervalsPanel.getIntervalText());
			datalogger.setSingleInterval(secValue);
		} catch (Exception e) {
			// keep the current interval when the text is not a number
		}

		datalogger.setUseStartTime(intervalsPanel.isStartTimeEnabled());
		datalogger.setStartTime(intervalsPanel.getStartTime());
		datalogger.setUseStopTime(intervalsPanel.isStopTimeEnabled());
		datalogger.setStopTime(intervalsPanel.getStopTime());

		datalogger.setPortTimerEnabled(intervalsPanel.isPortTimerEnabled());
		datalogger.setPortOnStateTime(intervalsPanel.getPortOnTime());
		datalogger.setPortOffStateTime(intervalsPanel.getPortOffTime());
		datalogger.setLogIntervals(intervalsPanel.getIntervals());

		// memory pane
		datalogger.setDataFileMode(dataCollectionPanel.getFileWriteMode());
		datalogger.setTotalReadings(memoryPanel.getReadingType());
		datalogger.setUseMemoryWrapping(memoryPanel.isWrapEnabled());

		// DataCollection pane
		datalogger.setUseFileHeaders(dataCollectionPanel.isWriteHeaders());
		datalogger.setTimeFormat(dataCollectionPanel.getTimeFormat());
		datalogger.setDateFormat(dataCollectionPanel.getDateFormat());

		// connection panel
		datalogger.setConnType(connectionPanel.getConnectionType());
		datalogger.setConnDirectPort(connectionPanel.getComPort());
		datalogger.setConnDirectBaudRate(connectionPanel.getBaudRate());
		datalogger.setConnModemPort(connectionPanel.getModemPort());
		datalogger.setConnModemBaudRate(connectionPanel.getModemBaudRate());
		datalogger.setConnModemNumber(connectionPanel.getPhone());
		datalogger.setConnNetworkPort(connectionPanel.getNetPort());
		datalogger.setConnNetworkIp(connectionPanel.getNetAddress());

		connectionPanel.hasNetworkSettings();
		// network panel
		if (connectionPanel.hasNetworkSettings()) {
			// network group
			String groupId = connectionPanel.getNetworkGroup();
			// Only an empty group ID is rejected here; a null one passes this check.
			if (groupId != null && groupId.length() == 0) {
				connectionPanel.setStatus("*** Network group must be assigned when using network addressing. ***");
				tabs.setSelectedIndex(2);
				return false;
			}
			datalogger.setConnNetworkGroupId(connectionPanel.getNetworkGroup());

			// network address
			int address = connectionPanel.getAddressIndex();
			System.out.println("Network address returned by conn pane: " + address);
			// Address 0 counts as unassigned.
			if (address == 0) {
				System.out.println("2");
				connectionPanel.setStatus("*** Network address must be assigned when using network addressing. ***");
				tabs.setSelectedIndex(2);
				return false;
			}
			Datalogger dll;
			// A logger with the same key is skipped, so re-saving a logger with its own address
			// passes. For example, logger x holding address 3 may keep 3, but a new logger y
			// choosing 3 is rejected.
			Iterator<Datalogger> iter = this.dataloggerGroup.getDataLoggers()
					.iterator();
			// loop through all loggers in the group to ensure no duplicated addresses
			while (iter.hasNext()) {
				dll = iter.next();
				// If address duplicated and belongs to different logger than current one, fail
				if (dll.getConnNetworkAddress() == address
						&& dll.getKey().equals(datalogger.getKey()) == false) {
					connectionPanel.setStatus("*** Duplicate network address already assigned to Datalogger "
							+ dll.getName() + " ***");
					tabs.setSelectedIndex(2);
					return false;
				}
			}
			// if everything's o.k., set the address for current logger
			datalogger.setConnNetworkAddress(address);
		}
		// Recorded whether or not network settings were used, so turning them off clears the flag.
		datalogger.setConnNetworkUseAddress(connectionPanel.hasNetworkSettings());

		// Save the collection type
		datalogger.setDataCollectionType(dataCollectionPanel.getCollectMode());

		// Setting defaults (these are not changed via this dialog)
		datalogger.setOutputDateFormat(DateStyle.F1);
		// Output date, separator and time format are fixed values, and every save marks the
		// settings as needing upload.
		datalogger.setOutputDateSeparator(SeparatorType.SLASH);
		datalogger.setOutputTimeFormat(TimeFormat.TF1_HH_MM);
		datalogger.setSettingsNeedUploading(true);

		return true;
	}

	/**
	 * Wraps each panel in a plain JPanel, whose default FlowLayout keeps the panel at its
	 * preferred size. Help is registered under dialog.loggerSettings plus the lowercased tab
	 * title, such as dialog.loggerSettings.intervals.
	 */
	private void addSettingsTab(String tabTitle, String title, JPanel tabPanel) {
		JPanel tmp = new JPanel();
		tmp.add(tabPanel);
		tabs.addTab(tabTitle, null, tmp, title);

		ApplicationController.getInstance().enableHelp(tmp,
				"dialog.loggerSettings." + tabTitle.toLowerCase());
	}

	/**
	 * Checks one scan length and, when activeScans is not null, its iteration count; on success it
	 * stores the length as datalogger's single interval. Example for an LC-2x4: length 8 fails the
	 * 10-second minimum, length 60 with 256 scans fails the 255 cap, and length 60 with 10 scans
	 * passes.
	 */
	private boolean validateScanInterval(String time, String activeScans) {
		int timeValue = 0;
		int scansValue = 0;
		try {
			timeValue = Integer.parseInt(time);
		} catch (Exception e) {
			intervalsPanel.setStatusMessage("*** scan length must be an integer. ***");
			tabs.setSelectedIndex(1);
			return false;
		}

		// The 86400-second upper bound applies to every model; the lower bounds depend on the
		// model.
		if (timeValue > 86400) {
			intervalsPanel
					.setStatusMessage("*** Maximum allowed scan interval is 86400 seconds (1 day). ***");
			tabs.setSelectedIndex(1);
			return false;
		}

		// model-specific validation
		switch (datalogger.getModel()) {
		// Minimums are 5 s for LC-3, 10 s for LC-2x4, 30 s for LC-2x16, and 3 s for LC-1 and LC-2;
		// other models get no lower bound here.
		case LC3:

			if (timeValue < 5) {
				intervalsPanel
						.setStatusMessage("*** Minimum allowed scan interval for LC-3 is 5 seconds. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
			break;
		case LC2x4:

			if (timeValue < 10) {
				intervalsPanel
						.setStatusMessage("*** Minimum allowed scan interval for LC-2x4 is 10 seconds. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
			break;
		case LC2x16:

			if (timeValue < 30) {
				intervalsPanel
						.setStatusMessage("*** Minimum allowed scan interval for LC-2x16 is 30 seconds. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
			break;
		case LC1:

			if (timeValue < 3) {
				intervalsPanel
						.setStatusMessage("*** Minimum allowed scan interval for LC-1 is 3 seconds. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
			break;
		case LC2:

			if (timeValue < 3) {
				intervalsPanel
						.setStatusMessage("*** Minimum allowed scan interval for LC-2 is 3 seconds. ***");
				tabs.setSelectedIndex(1);
				return false;
			}

			break;
		default:
			break;
		}

		// validate scan iterations
		if (activeScans != null) {
			// Iterations must be an integer from 0 to 255.
			try {
				scansValue = Integer.parseInt(activeScans);
			} catch (Exception e) {
				intervalsPanel
						.setStatusMessage("*** scan interations must be an integer. ***");
				tabs.setSelectedIndex(1);
				return false;
			}

			if (scansValue < 0) {
				intervalsPanel.setStatusMessage("*** Scan interations cannot be negative. ***");
				tabs.setSelectedIndex(1);
				return false;
			}

			if (scansValue > 255) {
				intervalsPanel
						.setStatusMessage("*** Maximum allowed scan interations is 255. ***");
				tabs.setSelectedIndex(1);
				return false;
			}
		}
		// Written for logarithmic pairs too; applyValues overwrites it afterwards when the
		// interval text parses.
		datalogger.setSingleInterval(timeValue);
		return true;
	}

	/**
	 * May return a datalogger that was never saved, since TabChangeListener can create one before
	 * Save is pressed; check isSaved.
	 */
	public final Datalogger getDatalogger() {
		return datalogger;
	}

	public final boolean isSaved() {
		return saved;
	}
}
