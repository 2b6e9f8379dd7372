package com.valtabex.logview.explorer;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ConfigurationController;

/**
 * Selects the sensor with a given index of the current Datalogger in the
 * project explorer.
 */
public class RecordSelector {

	private MainWindow window;
	
	RecordSelector(MainWindow mainWindow) {
		this.window = mainWindow;
	}
	
	/**
	 * Does nothing when record selection is disabled or the current configuration has no sensor at
	 * that index.
	 */
	public void selectRecord(final int selectSensor) {
		if (!this.window.isMultiArrayShowing())
			return;
		
		Sensor sensor = ConfigurationController.getConfig().getConfig().getSensor(selectSensor);
		if (sensor == null)
			return;
		
		// show sensor node in tree structure
		this.window.explorer.selectSensorNode(sensor);
		
	}
	
}
