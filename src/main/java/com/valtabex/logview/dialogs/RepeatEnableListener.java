/*
 * Runs when Repeat is chosen and enables the interval combo only while Repeat is both selected and
 * enabled, so it stays off when collection is disabled.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

final class RepeatEnableListener implements ActionListener 
{
	private SchedulerConfigDialog parent;
	RepeatEnableListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		JRadioButton repeatButton = this.parent.repeatButton;
		this.parent.intervalCombo.setEnabled(repeatButton.isSelected()
				&& repeatButton.isEnabled());
	}

}
