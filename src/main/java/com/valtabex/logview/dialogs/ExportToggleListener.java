/*
 * Hooked to the export checkbox; each click re-runs updateEnabledState so export controls follow
 * it.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportToggleListener implements ActionListener 
{
	private SchedulerConfigDialog parent;
	ExportToggleListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		this.parent.updateEnabledState();
	}

}
