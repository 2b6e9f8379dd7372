package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimerTask;

import com.valtabex.logview.chart.layout.UiUtil;

/**
 * Listener for the "Stop Scheduled Collections" button.
 */
final class StopSchedulesListener implements ActionListener 
{
    /** The calling dialog. */
	private SchedulerStatusDialog dialog;

    /**
     * Instantiates a new stop schedules listener.
     *
     * @param dialog the dialog parent
     */
	StopSchedulesListener(SchedulerStatusDialog dialog) {
		this.dialog = dialog;
	} 
  
    /** {@inheritDoc} */
	public final void actionPerformed(ActionEvent e) {
		// Re-enables dialogs and cancels every task in the list. A collection that is already
		// running still finishes its current run.
		UiUtil.showDialogs = true;
		if(dialog.tasks != null) {
			for(int i = 0; i < dialog.tasks.size(); ++i) {
				TimerTask task = (TimerTask) dialog.tasks.get(i);
				task.cancel();
			}
		}
		dialog.mainWindow.setLoading(false);
		// Hiding the dialog releases the blocking setVisible(true) in start().
		dialog.setVisible(false);
	}
}
