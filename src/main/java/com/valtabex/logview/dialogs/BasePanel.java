/*
 * Abstract Swing panel base that gives each subclass a logger named after its runtime class and a
 * label with red text for errors.
 */
package com.valtabex.logview.dialogs;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BasePanel
	extends JPanel {

	protected Log log;
	protected JLabel errorLabel;

	protected BasePanel() {
		this.log = LogFactory.getLog(this.getClass());

		this.errorLabel = new JLabel();
		this.errorLabel.setForeground(Color.red);
	}
}
