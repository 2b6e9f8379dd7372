/*
 * Keeps the temperature tab in step with the General tab by passing each newly selected gage model
 * to its applyGageModel method.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valtabex.logview.datalogger.GageModel;

final class ModelSelectListener implements ActionListener {
	private GeneralSettingsPanel panel;
	
	ModelSelectListener(GeneralSettingsPanel p) {
		panel = p;
	}
	
	public final void actionPerformed(ActionEvent e) {
		panel.dialog.temperaturePanel.applyGageModel((GageModel)panel.modelCombo.getSelectedItem());
	}
}
