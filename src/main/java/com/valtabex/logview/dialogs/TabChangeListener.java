/*
 * Guards leaving the General tab of the settings dialog. When the selection moves from tab 0 to
 * another tab, it checks the name and model as save does and bounces back to tab 0 with a message
 * on failure. On success it creates the datalogger if it is absent, copies name, description and
 * model into it and hands it to the connection panel.
 */
package com.valtabex.logview.dialogs;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.datalogger.LoggerModel;

final class TabChangeListener implements ChangeListener {

	private LoggerSettingsDialog dialog;

	TabChangeListener(LoggerSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		JTabbedPane pane = (JTabbedPane) e.getSource();
		int currentIndex = pane.getSelectedIndex();
		// Only a move to a tab other than General is checked; selecting General or re-selecting
		// the same tab just updates lastTabIndex.
		if (currentIndex > 0 && currentIndex != dialog.lastTabIndex) {

			if (0 == dialog.lastTabIndex) {


				if (dialog.detailsPanel.getLoggerName().length() == 0) {
					dialog.detailsPanel
							.setStatusMessage("Please enter valid logger name before leaving this tab!");
					// This re-enters stateChanged with index 0, which records 0 as lastTabIndex.
					// The return below then skips the final assignment, so the next move away is
					// checked again.
					dialog.tabs.setSelectedIndex(0);
					return;
				}

				if (dialog.detailsPanel.getLoggerName().matches(
						"[\\p{Alnum}[\\-]]*") == false) {
					dialog.detailsPanel
							.setStatusMessage("Enter valid logger name using alphanumeric characters!");
					dialog.tabs.setSelectedIndex(0);
					return;
				}

				// validate model type (Unknown)
				if (dialog.detailsPanel.getModel().equalsIgnoreCase("Unknown")) {
					dialog.detailsPanel
							.setStatusMessage("Please select valid Datalogger type before leaving this tab!");
					dialog.tabs.setSelectedIndex(0);
					return;
				}

				// Creating it here means the dialog's save later takes its existing-datalogger
				// branch.
				if (null == dialog.datalogger) {
					// initialize the datalogger
					dialog.datalogger = new Datalogger(
							dialog.detailsPanel.getId());
				}
				// set fields common to both datalogger panels
				dialog.datalogger.setName(dialog.detailsPanel.getLoggerName());
				dialog.datalogger.setDescription(dialog.detailsPanel
						.getDescription());
				dialog.datalogger.setModel(LoggerModel.fromString(dialog.detailsPanel
						.getModel()));
				// notify the connection panel the datalogger properties have changed
				dialog.connectionPanel.setSettings(dialog.datalogger);

			}

		}
		// note last selected tab
		dialog.lastTabIndex = currentIndex;
	}
}
