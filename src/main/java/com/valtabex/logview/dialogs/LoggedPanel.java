package com.valtabex.logview.dialogs;

import java.awt.Color;

import com.valtabex.logview.config.Sensor;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base panel with a status label, parent of {@link LoggerDetailsPanel}.
 */
public class LoggedPanel extends BasePanel {
	// fields
	protected JLabel errorLabel = new JLabel(""); // field displayed in panel,
													// set by errors in dialog

	public LoggedPanel() {
		// Red status line. Subclasses place errorLabel in their layout and set its text from
		// validation.
		errorLabel.setForeground(Color.RED);
		errorLabel.setToolTipText("The field displays status messages generated during the creation or editing of datalogger settings.");
		
	}

	/**
	 * Shows the given sensor's values. The sensor settings panels override this.
	 */
	protected void loadFrom(Sensor sensor) {
	}
}
