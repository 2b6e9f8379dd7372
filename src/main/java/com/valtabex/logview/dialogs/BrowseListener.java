/*
 * Lets the user pick the export folder for SchedulerConfigDialog with a directory-only chooser and
 * writes the approved choice as an absolute path into the dialog's export location field, not into
 * the configuration.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseListener implements ActionListener
{
	private SchedulerConfigDialog parent;
	BrowseListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		JFileChooser folderChooser = new JFileChooser();
		folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// The chooser opens at the configured location only when it is non-null and non-empty.
		if (null != this.parent.config.getExportLocation() && this.parent.config.getExportLocation().length()>0) { 
			folderChooser.setCurrentDirectory(new File(this.parent.config.getExportLocation()));
		}
		
		try {
			if (folderChooser.showOpenDialog(this.parent) == JFileChooser.APPROVE_OPTION) {
				File folder = folderChooser.getSelectedFile();
				this.parent.exportLocationField.setText(folder.getAbsolutePath());
			}
		} catch (Exception e) {
			// chooser failures are ignored, the location stays unchanged
		}
	}
}
