/*
 * Hides the scheduler dialog without writing any control value back to the Datalogger, which ends
 * the modal wait.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SchedulerCancelListener implements ActionListener 
{
	private SchedulerConfigDialog parent;
	SchedulerCancelListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		this.parent.setVisible(false);
	}
}
