/*
 * Background task that deletes, under the project or network base path, the folder for each ticked
 * row of the cleanup dialog. It then hides the loading panel and closes the dialog.
 */
package com.valtabex.logview.dialogs;

import java.io.File;

import javax.swing.SwingWorker;

final class DeleteWorker extends SwingWorker
{
	private DataloggerCleanupDialog dialog;

	DeleteWorker (DataloggerCleanupDialog d)
	{
		super();
		dialog = d;
	}

	/**
	 * Hides the panel again once doInBackground has returned or thrown, using the same key
	 * deleteSelected showed it under.
	 */
	protected final void done ()
	{
		com.valtabex.logview.chart.layout.UiUtil.hideLoadingPanel(DataloggerCleanupDialog.class.getName());
	}

	protected final Object doInBackground ()
	{
		String path="";
		if (null!=dialog.project) path=dialog.project.getBasePath();
		else if (null!=dialog.network) path=dialog.network.getBasePath();
		File basePath = new File(path);
		java.util.ArrayList<LoggerRow> rows = dialog.loggerList.getRows();
		java.util.Iterator<LoggerRow> i = rows.iterator();
		while (i.hasNext())
		{
			LoggerRow n = i.next();
			if (n.selectBox.isSelected())
			{
				System.out.println("Deleting Datalogger: "+n.nameLabel.getText());
				// The folder name is rebuilt as DEL_ plus the ID label text, the same prefix
				// LoggerListPanel filtered on.
				com.valtabex.logview.util.AppUtils.deleteRecursively(new File(basePath,"DEL_"+n.idLabel.getText()));
			}
		}
		com.valtabex.logview.chart.layout.UiUtil.hideLoadingPanel(DataloggerCleanupDialog.class.getName());
		dialog.dispose();

		return "";
	}
}
