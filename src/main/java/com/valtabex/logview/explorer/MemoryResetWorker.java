/*
 * Resets the selected Datalogger's memory off the event thread by sending its setup commands,
 * notifies the user, then stores an empty last collected date and sets both positions to 1 before
 * saving the configuration. MenuCommandHandler starts it only after the user confirms, and done()
 * hides the busy label that handler shows.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.chart.layout.UiUtil;

import javax.swing.SwingWorker;

/**
 * Worker class to reset the Datalogger's memory and update the saved
 * Datalogger configuration afterwards.
 */
final class MemoryResetWorker extends SwingWorker {

	private MenuCommandHandler owner;

	MemoryResetWorker(MenuCommandHandler owner) {
		super();
		this.owner = owner;
	}
	
	private final String resetMemory() {
		DataLogger selectedLogger = ConfigurationController.getConfig();
	
		selectedLogger.sendSetupCommands();

		// notify user
		UiUtil.showError(
			"Datalogger memory was reset", 
			"Memory reset");

		// update configuration with new last collected date
		try {
			Datalogger dConf = selectedLogger.getConfig();
			dConf.setLastCollectedDate("");
			dConf.setOrdinalPosition(1);
			dConf.setUserPosition(1);
			dConf.save();
		}
		catch (ConfigParseException error) {
			// A failed save is only logged, so the worker still finishes and done() still hides
			// the busy label.
			this.owner.window.log.error("ERROR saving " +
				"Datalogger configuration after memory reset!", error);
		}
		
		return "";
	}
	
	@Override
	protected final void done() {
		this.owner.window.toolBar.hideComponent(MenuCommand.BUSY_LABEL);
	}

	@Override
	protected final Object doInBackground() {
		return resetMemory();
	}
	
}
