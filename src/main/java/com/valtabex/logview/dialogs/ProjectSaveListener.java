/*
 * Forwards the Save click to ProjectSettingsDialog.save, which closes the dialog only on success.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectSaveListener implements ActionListener 
{
	private ProjectSettingsDialog parent;
	ProjectSaveListener(ProjectSettingsDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		this.parent.save();
	}
}
