/*
 * Deletes, off the event thread, each file whose row checkbox is ticked in the owner dialog's
 * list. Each row's name is resolved against the data folder under the base path. It then hides the
 * loading panel and disposes the dialog, and done hides the panel again once the work ends.
 */
package com.valtabex.logview.dialogs;

import java.io.File;
import java.util.Iterator;

import javax.swing.SwingWorker;

import com.valtabex.logview.chart.layout.UiUtil;

final class DataFileDeleter extends SwingWorker {
	
	private CleanupDialog owner;
	
	DataFileDeleter(CleanupDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected final void done() {
		UiUtil.hideLoadingPanel(CleanupDialog.class.getName());
	}

	@Override
	protected final Object doInBackground() {
		String dataDirPath = owner.settings.getBasePath() + File.separator + "data";
		File dataDir = new File(dataDirPath);
		Iterator iter = owner.fileList.getRows().iterator();

		while (iter.hasNext()) {
			DataFileRow row = (DataFileRow) iter.next();
			if (row.selectBox.isSelected()) {
				System.out.println("Deleting data file: " + row.nameLabel.getText());
				CleanupDialog.deleteFile(new File(dataDir, row.nameLabel.getText()));
			}
		}
		UiUtil.hideLoadingPanel(CleanupDialog.class.getName());
		owner.dispose();
		return "";
	}
}
