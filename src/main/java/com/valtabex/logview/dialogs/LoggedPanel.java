package com.valtabex.logview.dialogs;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base panel with a status label, parent of {@link LoggerDetailsPanel}.
 */
public class LoggedPanel extends JPanel {
	// fields
	protected JLabel errorLabel = new JLabel(""); // field displayed in panel,
													// set by errors in dialog

	public LoggedPanel() {
		// Red status line. Subclasses place errorLabel in their layout and set its text from
		// validation.
		errorLabel.setForeground(Color.RED);
		errorLabel.setToolTipText("The field displays status messages generated during the creation or editing of datalogger settings.");
		
	}
}
