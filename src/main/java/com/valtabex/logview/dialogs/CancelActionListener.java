package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for workspace CANCEL.
 */
final class CancelActionListener implements ActionListener 
{
    /** The parent workspace launcher. */
	private WorkspaceLauncher launcher;

    /**
     * Instantiates a new cancel action listener.
     *
     * @param launcher the launcher parent
     */
	CancelActionListener(WorkspaceLauncher launcher) {
		this.launcher = launcher;
	} 
  
    /** {@inheritDoc} */
	public final void actionPerformed(ActionEvent e) {
		// Closes the launcher without applying any workspace or folder choice.
		launcher.dispose();
	}  
}
