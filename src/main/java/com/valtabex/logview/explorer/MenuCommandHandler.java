/*
 * Dispatches each main window menu or toolbar command through one switch. View commands hide or
 * clear panels. Workspace commands open cleanup or recovery dialogs only when those dialogs have
 * something to show. Datalogger commands first check the logger held by ConfigurationController.
 * Battery reads and memory resets run in workers that receive this handler and reach the window
 * through it, and those workers release the UI lock or busy label set here.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.LoggingState;
import com.valtabex.logview.command.ResetTrapCountCommand;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.dialogs.AboutFrame;
import com.valtabex.logview.dialogs.CleanupDialog;
import com.valtabex.logview.dialogs.DataCleanupDialog;
import com.valtabex.logview.dialogs.DataloggerCleanupDialog;
import com.valtabex.logview.dialogs.DataloggerDialog;
import com.valtabex.logview.dialogs.FirmwareUpdateDialog;
import com.valtabex.logview.dialogs.RecoveryDialog;
import com.valtabex.logview.dialogs.SensorDialog;
import com.valtabex.logview.dialogs.WorkspaceLauncher;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.LogTableModel;
import com.valtabex.ui.CommandHandler;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

/**
 * This class contains code to process menus and toolbar button selections in
 * the main window.
 */
final class MenuCommandHandler implements CommandHandler {

	/**
	 * Shared with the workers this handler starts, which use the window's status bar, tool bar,
	 * log and UI lock through this field.
	 */
	final MainWindow window;
	
	MenuCommandHandler(MainWindow window) {
		this.window = window;
	}
	
	/**
	 * Commands not listed, and VIEW_MODEL_INFO, fall through with no effect.
	 */
	@Override
	public final void handleCommand(MenuCommand cmd) {
		
		switch (cmd) {
		
			//
			// help menu
			//
			case ABOUT_LOGVIEW :
				AboutFrame frame = new AboutFrame();
				frame.setVisible(true);
				break;
					
			//
			// view menu
			//
			case CLOSE_ALL_VIEWS :
				// Only the four views are hidden; the table data stays in place, unlike
				// CLEAR_ALL_DATA.
				this.window.hideView(MenuCommand.VIEW_TERMINAL);
				this.window.hideView(MenuCommand.VIEW_DATA);
				this.window.hideView(MenuCommand.VIEW_DATA_DETAILS);
				this.window.hideView(MenuCommand.VIEW_GRAPHS);
				break;
					
			case CLEAR_ALL_DATA :
				// Every table model in dataPanels is emptied first, then the window clears its
				// views.
				for (LogTableModel model : (ArrayList<LogTableModel>) this.window.dataPanels)
					model.clear();
				
				this.window.clearViews();
				break;
					
			case VIEW_MODEL_INFO :
				break;
			
					
			//
			// workspace menu
			//
			case DELETE_UNUSED_PROJECTS :
				// create dialog with list of eligible projects
				DataCleanupDialog whip = new DataCleanupDialog(this.window);
				// The dialog opens only when it found eligible projects; otherwise a warning says
				// no cleanup is needed.
				if (whip.hasProjects())
					whip.setVisible(true);
				else
					UiUtil.showWarning(
						"No projects eligible for deletion were found in the workspace.\n" +
						"Cleanup is not required.", 
						"Workspace cleanup");

				break;					

			case DELETE_UNUSED_LOGGERS :
				// The suffix keeps the network wording unless the project branch replaces it, so
				// the warning reads, for example, "found in the project." A selected project takes
				// precedence over a selected network.
				String message = " network.\n";
				DataloggerCleanupDialog dialog = null;
				if (this.window.explorer.isProjectSelected()) {
					message = " project.\n";
					dialog = new DataloggerCleanupDialog(this.window,
							ConfigurationController.getProject());
				}
				else if (this.window.explorer.isNetworkSelected())
					dialog = new DataloggerCleanupDialog(this.window,
							ConfigurationController.getNetwork());
				else {
					UiUtil.showWarning(
							"Select project or network in project explorer before continuing.", 
							"Datalogger cleanup");
					// Returning here means every path that reaches hasLoggers has a non-null
					// dialog.
					return;
				}
			
				if (dialog.hasLoggers())
					dialog.setVisible(true);
				else
					UiUtil.showWarning(
							"No loggers eligible for deletion were found in the" + message +
							"Cleanup is not required.", 
							"Datalogger cleanup");

				break;					
					
			case DELETE_UNUSED_DATA_FILES: 
				// The dialog is built from the selected logger's stored configuration, so a
				// Datalogger must be selected first.
				if (!this.window.explorer.isDataLoggerSelected()) {
					UiUtil.showWarning(
						"Select Datalogger in project explorer before continuing.", 
						"Data file cleanup");
					break;
						
				}
					
				CleanupDialog cleanUser = new CleanupDialog(
					this.window, ConfigurationController.getConfig().getConfig());
					
				if (cleanUser.hasFiles())
					cleanUser.setVisible(true);
				else
					UiUtil.showWarning(
						"No data files eligible for deletion were found in selection.\n" +
						"Cleanup is not required.", 
						"Data file cleanup");
					
				break;						
					
			case EXIT :
				// Closes the window as the close box does, which saves the workspace and exits.
				this.window.dispatchEvent(new WindowEvent(this.window, WindowEvent.WINDOW_CLOSING));
				break;
					
			case RECOVER_REMOVED_FILES :
				// getSelectedObject is read only after a node is known to be selected.
				if (null == this.window.explorer.getSelectedNode()) {
					UiUtil.showWarning(
						"Make a selection in project explorer before continuing.", 
						"File recovery utility");
					break;
				}
					
				RecoveryDialog recover = new RecoveryDialog(this.window,
					this.window.explorer.getSelectedObject());
					
				if (recover.hasFiles())
					recover.setVisible(true);
				else
					UiUtil.showWarning(
						"No LogView files available for recovery were found in selection.\n",
						"File recovery utility");

				break;
								
			//
			// datalogger menu
			//
			case VIEW_BATTERY_STATUS : 
				// When no logger is configured or it is disconnected, nothing happens and no
				// message is shown.
				final DataLogger logger = ConfigurationController.getConfig();
					
				if (null != logger && logger.isConnected()) {
					// pop up a form with the buttons
					(new BatteryStatusWorker(this)).execute();
					// The worker re-enables the UI and clears the status bar itself when it ends,
					// whatever it read, so the lock and message set here are undone there.
					this.window.disableUi();
					this.window.statusBar.setMessage("Checking batteries...");
				}

				break;
					
			case RESET_MEMORY :
				final DataLogger logger1 = ConfigurationController.getConfig();						
				// The confirmation is asked only when canUseLogger accepts the logger, because &&
				// stops at the first false operand.
				if (this.window.canUseLogger(logger1, true) &&
					UiUtil.confirm(
						"This action may result in a memory reset.\n" +
						"A memory reset will result in the loss of all stored data.\n" +
						"Do you want to continue?\n ", 
						"Memory reset warning")) {
					(new MemoryResetWorker(this)).execute();
						
					// After starting the worker, this thread pauses briefly and yields before
					// showing the busy label; MemoryResetWorker.done hides that label once the
					// reset and config save finish.
					AppUtils.sleep(10);
					Thread.yield();

					this.window.log.debug("Resetting logger memory");
					this.window.toolBar.showComponent(MenuCommand.BUSY_LABEL);
				}
						
				break;

			case RESET_TRAP_COUNT:
				final DataLogger logger2 = ConfigurationController.getConfig();						
				if (this.window.canUseLogger(logger2, true) &&
					UiUtil.confirm(
						"This action will reset current trap count.\n" +
						"Would you like to continue?",
						"Trap Count Warning")) { 
					
					ResetTrapCountCommand trapCountCommand = new ResetTrapCountCommand();
					// Unlike the memory reset, this request is sent from the handler itself rather
					// than a worker, using the logger's own timeout in seconds.
					logger2.sendRequestAndWait(trapCountCommand, logger2.getTimeoutSeconds());
				}
				
				break;
					
			case SET_TIME :
				this.window.setLoggerTime();
				break;
					
			case SWITCH_WORKSPACE :
				ApplicationController controller = ApplicationController.getInstance();
				// Building the launcher with the application controller is the whole action here.
				new WorkspaceLauncher(controller);
						
				break;
					
			case UPDATE_LOGGER_FIRMWARE :
				final DataLogger logger5 = ConfigurationController.getConfig();
					
				// The update proceeds only when canUseLogger accepts the logger, the firmware is
				// field updatable and the user confirms, checked in that order.
				if (!this.window.canUseLogger(logger5, true))
					break;
						
				// check if update firmware is available for this firmware version.
				if (!MainWindow.hasSupportedFirmware(logger5)) {
					UiUtil.showWarning(
						"Selected datalogger's firmware cannot be updated in the field.\n" +
						"Please contact Valtabex for more information.",
						"Datalogger firmware incorrect");
					break;
				}
					
				if (!UiUtil.confirm(
					"This action will upgrade the firmware in the selected datalogger.\n" +
					"If interrupted while updating the firmware, the datalogger may be left\n" +
					"in an inoperable state. This operation will take several minutes.\n" +
					"Do you want to continue?\n ",
					"Firmware update warning"))
					break;
									
				FirmwareUpdateDialog fileChooser = new FirmwareUpdateDialog(
																this.window);
				// When the chooser's path is empty, no window fields change and no update starts.
				if (fileChooser.getPath() != "") {
					// hex file was selected
					this.window.lastMessage = ""; 
					// remember the selected firmware path
					this.window.statusText = fileChooser.getPath();
						
					File f = new File(this.window.statusText);
					// For a directory, the first name ending in .hex in any letter case is
					// appended; for example, /fw holding notes.txt and Logger.hex gives
					// /fw/Logger.hex where the separator is /. File.list order is unspecified, and
					// with no match statusText stays the directory path.
					if (f.isDirectory()) {
						
						// use the first hex file found in the directory
						this.window.lastMessage = this.window.statusText;
						String[] children = f.list();
						for (int i = 0; i < children.length; i++) {
							final String filename = children[i];
							if (filename.toUpperCase().endsWith(".HEX")) {
								this.window.statusText = this.window.lastMessage +
										System.getProperty("file.separator") +
										filename;
								break;
							}
						}
						
						
					}
					
					// runFirmwareUpdate is called for a file path and a directory path alike.
					this.window.runFirmwareUpdate();
				}
						
				break;
					
			case VERIFY_SETTINGS :
				// Verification needs a connected logger and a state other than MONITORING, and
				// each failed check shows its own error.
				DataLogger dl = ConfigurationController.getConfig();
				if (null != dl && dl.isConnected()) {
					if (MainWindow.getAppState() != LoggingState.MONITORING) {
						new DataloggerDialog(this.window,
												"Settings Verification", dl);
					}
					else
						UiUtil.showError(
							"Datalogger Monitoring cannot be enabled while performing" +
							" settings verification!\n"
							+ "Stop Monitoring and try again.",
							"Settings Verification");
				}						
				else
					UiUtil.showError(
						"Datalogger connection is required to perform" +
						" settings verification.\n"
						+ "Connect to Datalogger and try again.",
						"Settings Verification");
					
				break;

			case VERIFY_DATALOGGER_SETTINGS :
				DataLogger dl1 = ConfigurationController.getConfig();
				if (null != dl1 && dl1.isConnected()) {
					if (MainWindow.getAppState() != LoggingState.MONITORING) {
						new DataloggerDialog(this.window,
								"Settings Verification", dl1);
					}
					else
						UiUtil.showError(
							"Datalogger Monitoring cannot be enabled while performing" +
							" settings verification!\n"
							+ "Stop Monitoring and try again.",
							"Settings Verification");
				}						
				else
					UiUtil.showError(
						"Datalogger connection is required to perform" +
						" settings verification.\n"
						+ "Connect to Datalogger and try again.",
						"Settings Verification");
					
				break;
				
			// Uses the same checks as the settings verification cases, but opens the sensor dialog
			// for the logger.
			case VERIFY_SENSOR_SETTINGS :
					
				DataLogger dl2 = ConfigurationController.getConfig();
				ConfigurationController.getSelection();

				if (null != dl2 && dl2.isConnected()) {
					if (MainWindow.getAppState() != LoggingState.MONITORING) {
						
						new SensorDialog(this.window,
							"Settings Verification", dl2);
					}
					else
						UiUtil.showError(
							"Datalogger Monitoring cannot be enabled while performing" +
							" settings verification!\n"
							+ "Stop Monitoring and try again.",
							"Settings Verification");
				}						
				else
					UiUtil.showError(
						"Datalogger connection is required to perform" +
						" settings verification.\n"
						+ "Connect to Datalogger and try again.",
						"Settings Verification");
					
				break;
				
		}

	}
}
