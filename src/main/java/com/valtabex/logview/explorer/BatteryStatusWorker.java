package com.valtabex.logview.explorer;

import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.dialogs.BatteryStatusDialog;

import javax.swing.SwingWorker;

import org.jfree.data.Range;

/**
 * Worker class that reads the power supply level of the Datalogger and
 * displays it in a battery status window.
 */
final class BatteryStatusWorker extends SwingWorker {

	private MenuCommandHandler owner;

	BatteryStatusWorker(MenuCommandHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground() {
		BatteryStatusDialog statusWindow = null;
		DataLogger dl = ConfigurationController.getConfig();
		// Battery status is read only when at least one sensor is defined.
		if(dl.getSensorCount() == 0) {
			// check if all sensors are properly defined
			UiUtil.showError(
				"Sensors MUST be defined before battery status can be read!", 
				"Battery status read failure");
		}
		else {
			double[] values = dl.getSensorValues();
			
			// A null result means the read failed. Otherwise a window opens only when both
			// readings are non-negative. Negative readings produce no window and no message.
			if (null == values) {
				// battery status reading has failed
				UiUtil.showError(
					"Unable to read battery status. Please try again", 
					"Battery status read failure");
			}
			else if ((values[0] > 0 && values[1] >=0) ||
				(values[0] >= 0 && values[1] >=0)) {
				
				// The power range always starts at 2.
				Range powerRange = new Range(2,
					(double) dl.getOffsetValue());
				Range alarmRange = new Range(0, (double)
					dl.getScaleValue());
				
				double[] ranges = dl.getCalibrationValues();
				Range voltsRange = new Range(
					ranges[0],
					ranges[1]);
				
				double[] rangei = dl.getSensorScales();
				Range currentRange = new Range(rangei[0],
					rangei[1]);
						
				// The first reading is clamped to the alarm limit, e.g. a limit of 15 and a
				// reading of 17.2 display as 15.
				if (values[0] > alarmRange.getUpperBound())
					values[0] = alarmRange.getUpperBound();
				
				// create and display status window
				statusWindow = new BatteryStatusDialog(this.owner.window, 
				values[0], values[1], alarmRange, voltsRange, powerRange, currentRange);
				
				statusWindow.setVisible(true);
			}
		}
		
		// reset status area
		this.owner.window.statusBar.setMessage("");
		
		// reenable navigation options
		this.owner.window.enableUi();

		// The status bar is cleared and the UI re-enabled on every path, including the error paths
		// above.
		return "";
	}
	
	@Override
	protected final void done() {
		
	}
	
}
