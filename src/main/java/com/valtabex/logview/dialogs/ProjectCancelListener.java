/*
 * Closes the project settings dialog on Cancel, so nothing typed in the panel reaches the project.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectCancelListener implements ActionListener 
{
	private ProjectSettingsDialog parent;
	ProjectCancelListener(ProjectSettingsDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		this.parent.dispose();
	}
}
