package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An ActionListener which dictates the implementation of the cancel button on SensorComparisonDialog
*/
final class SensorComparisonCancelListener implements ActionListener {

	private SensorComparisonDialog dialog;

	SensorComparisonCancelListener(SensorComparisonDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Assigns the imported Sensor object itself, not a copy, so getResult shares it with the
		// caller's imported.
		this.dialog.result = this.dialog.imported;
		dialog.setVisible(false);
	}
}
