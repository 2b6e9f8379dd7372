/*
 * Hooked to the collection checkbox; each click re-runs updateEnabledState so all schedule and
 * export controls follow the new state.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CollectToggleListener implements ActionListener 
{
	private SchedulerConfigDialog parent;
	CollectToggleListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		this.parent.updateEnabledState();
	}

}
