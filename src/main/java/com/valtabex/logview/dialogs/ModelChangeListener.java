/*
 * Pushes a model choice from the General tab's combo box to the other settings panels. The
 * selected text is parsed with LoggerModel.fromString, and the result is handed to the intervals,
 * connection, memory and data collection panels.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valtabex.logview.datalogger.LoggerModel;

final class ModelChangeListener implements ActionListener {

	private LoggerDetailsPanel loggerDetailsPanel;

	ModelChangeListener(LoggerDetailsPanel detailsPanel) {
		this.loggerDetailsPanel = detailsPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		LoggerModel newModel = LoggerModel.fromString((String) loggerDetailsPanel.modelCombo
				.getSelectedItem());
		// Each panel is checked for null because the combo can fire while the dialog constructor
		// is still building them.
		if (null != loggerDetailsPanel.dialog.intervalsPanel) {
			loggerDetailsPanel.dialog.intervalsPanel.applyLoggerType(newModel);
		}
		if (null != loggerDetailsPanel.dialog.connectionPanel) {
			loggerDetailsPanel.dialog.connectionPanel.setLoggerModel(newModel);
		}

		if (null != loggerDetailsPanel.dialog.dataCollectionPanel) {
			loggerDetailsPanel.dialog.memoryPanel.applyLoggerType(newModel);

			loggerDetailsPanel.dialog.dataCollectionPanel
					.updateWarningVisibility(newModel);
		}
	}
}
