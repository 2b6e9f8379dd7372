/*
 * Lets the user pick an export folder: the chooser opens at the saved export location when one is
 * set, and an approved choice is written as an absolute path into the owner's options panel folder
 * field. Any exception from the chooser is swallowed, leaving the field unchanged.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class ExportBrowseListener implements ActionListener {
	
	/** The dialog and encapsulated UI pieces that this listener applies to */
	private ExportPanel panel = null;
	
	ExportBrowseListener(final ExportPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		// Mode 1 is JFileChooser.DIRECTORIES_ONLY.
		chooser.setFileSelectionMode(1);
		
		if(null != this.panel.settings.getExportLocation() && 
				this.panel.settings.getExportLocation().length() > 0) {
			
			chooser.setCurrentDirectory(new File(this.panel.settings.getExportLocation()));
		}
		
		int returnVal = 0;
		try {
			returnVal = chooser.showOpenDialog(this.panel.owner);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				this.panel.owner.optionsPanel.folderField.setText(file.getAbsolutePath());
			}
		} catch (Exception e) {
			return;
		}
	}
}
