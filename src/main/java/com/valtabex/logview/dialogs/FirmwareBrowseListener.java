/*
 * Fills the firmware panel's path field from a file chooser. The chooser lists files and
 * directories through HexZipFileFilter and shows hidden files, and on approval it writes the
 * selected absolute path. The path is not checked here, and any exception from the chooser returns
 * silently, leaving the field as it was.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.valtabex.logview.util.HexZipFileFilter;

final class FirmwareBrowseListener implements ActionListener {
	
	/** The dialog and encapsulated UI pieces that this listener applies to */
	private FirmwarePanel panel = null;
	
	FirmwareBrowseListener(final FirmwarePanel panel) {
		this.panel = panel;
	}

	
	@Override
	public final void actionPerformed(final ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setDialogTitle("Open Firmware FIle");
		HexZipFileFilter filter = new HexZipFileFilter();
		chooser.setFileFilter(filter);
		chooser.setFileHidingEnabled(false);
		int returnVal = 0;
		try {
			returnVal = chooser.showOpenDialog(this.panel.dialog);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				this.panel.pathField.setText(file.getAbsolutePath());
			}
		} catch (Exception e) {
			return;
		}
	}
}
