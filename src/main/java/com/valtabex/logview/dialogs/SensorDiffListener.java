package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.config.Sensor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An Action Listener for the Compare Datalogger configurations dialog view differences button.
 *
 */
final class SensorDiffListener implements ActionListener {

	private CompareConfigDialog dialog;

	SensorDiffListener(CompareConfigDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Process a button click.
	 * Show a dialog box for each of the differing sensors.
	 * @param e An action event
	 * <b>Used</b>: dialog.existingConfig, dialog.importedConfig, dialog.diffIndexes
	 * <b>Modified</b>: dialog.importedConfig, dialog.sensorStatusLabel, dialog.sensorDiffButton
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		ArrayList outputSensors = new ArrayList();
		// One output entry per existing sensor. A differing sensor takes the result of its
		// comparison dialog; every other sensor takes the existing one.
		for (int i=0; i < dialog.diffIndexes.length; i++) {
			int sensorIndex = dialog.diffIndexes[i];
			if (sensorIndex != -1) {
				SensorComparisonDialog sensorDialog = new SensorComparisonDialog(ApplicationController.getMainWindow(), 
						(Sensor)dialog.existingConfig.getSensors().get(sensorIndex), (Sensor)dialog.importedConfig.getSensors().get(sensorIndex));
				sensorDialog.setVisible(true);
				outputSensors.add(sensorDialog.getResult());
			} else {
				outputSensors.add( dialog.existingConfig.getSensors().get(i) );				
			}
		}
		//the final "merged" sensor list will replace the "imported" list.
		dialog.importedConfig.getSensors().clear();
		for (Iterator iter = outputSensors.iterator(); iter.hasNext(); ) {
			Sensor aSensor = (Sensor)iter.next();
			aSensor.getKey();
			dialog.importedConfig.appendSensor(aSensor);
		}
		dialog.sensorStatusLabel.setText("Sensor sets match");
		dialog.sensorStatusLabel.setForeground(Color.BLACK);
		
		// The button is hidden once the merge is done, so the merge is not offered again.
		dialog.sensorDiffButton.setVisible(false);
		dialog.pack();
	}
}
