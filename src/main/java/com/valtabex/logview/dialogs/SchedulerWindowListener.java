package com.valtabex.logview.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimerTask;

import com.valtabex.logview.chart.layout.UiUtil;

/**
 * Listener for the closing the dialog's main window.
 */
final class SchedulerWindowListener extends WindowAdapter 
{
    /** The calling dialog. */
	private SchedulerStatusDialog dialog;

    /**
     * Instantiates a new window listener
     *
     * @param dialog the dialog parent
     */
	SchedulerWindowListener(SchedulerStatusDialog dialog) {
		super();
		this.dialog = dialog;
	} 

    /** {@inheritDoc} */
	public final void windowClosed(WindowEvent e) {
		// Runs after the dialog is disposed. It repeats the stop button's cleanup without hiding
		// anything.
		UiUtil.showDialogs = true;
		if(dialog.tasks != null) {
			for(int i = 0; i < dialog.tasks.size(); ++i) {
				TimerTask task = (TimerTask) dialog.tasks.get(i);
				task.cancel();
			}
		}
		dialog.mainWindow.setLoading(false);
	}
}
