/*
 * Runs when Collect Once is chosen and enables the interval combo only while Repeat is both
 * selected and enabled, so this normally switches it off.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

final class CollectOnceEnableListener implements ActionListener 
{
	private SchedulerConfigDialog parent;
	CollectOnceEnableListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		JRadioButton repeatButton = this.parent.repeatButton;
		this.parent.intervalCombo.setEnabled(repeatButton.isSelected()
				&& repeatButton.isEnabled());
	}
}
