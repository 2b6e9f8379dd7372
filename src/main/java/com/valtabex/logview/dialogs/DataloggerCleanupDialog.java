/*
 * Modal dialog that lists the folders marked for deletion under a project or network group base
 * path and deletes the checked ones. Each constructor stores either the project or the network
 * before buildLayout runs, because the LoggerListPanel built there reads those fields. The Delete
 * button goes through DeleteListener to deleteSelected, which checks that something is ticked,
 * asks for confirmation and starts a DeleteWorker. That worker reads the same rows and base path
 * back from this dialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataloggerCleanupDialog extends JDialog {

	/**
	 * Built in buildLayout. Its rows are shared with deleteSelected and DeleteWorker, which read
	 * each checkbox directly.
	 */
	LoggerListPanel loggerList = null;
	private int dialogHeight=0;
	/**
	 * Only one of project and network is set, by the matching constructor. LoggerListPanel and
	 * DeleteWorker test project first and fall back to network.
	 */
	com.valtabex.logview.config.Project project = null;
	com.valtabex.logview.config.NetworkGroup network = null;
	private JFrame parentFrame=null;
	JButton deleteButton;

	public DataloggerCleanupDialog (JFrame parent, com.valtabex.logview.config.NetworkGroup net)
	{
		super(parent, "Project cleanup utility", true);
		parentFrame=parent;
		network=net;
		buildLayout();
	}
	public DataloggerCleanupDialog (JFrame parent, com.valtabex.logview.config.Project proj)
	{
		super(parent, "Project cleanup utility", true);
		parentFrame=parent;
		project=proj;
		buildLayout();
	}

	private void buildLayout ()
	{
		super.setIconImage (com.valtabex.logview.chart.layout.UiUtil.loadIcon("rulers_16_n.gif").getImage());


		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new DataloggerCleanupCancelListener(this));
		// Created before LoggerListPanel because the panel's constructor disables it when no
		// loggers are found.
		deleteButton = new JButton("Delete Selected Data Loggers");
		deleteButton.addActionListener(new DeleteListener(this));

		com.valtabex.logview.WorkspaceManager.getInstance().getActiveWorkspace();
		loggerList = new LoggerListPanel(this);
		// Example: with two loggers listHeight is 50+30+30=110, so the dialog height is 410.
		dialogHeight = 300 + loggerList.getListHeight();

		// Places the dialog relative to the parent's centre. The pack() call at the end then
		// resizes it to its preferred size but keeps this location.
		setBounds(parentFrame.getBounds().x+parentFrame.getBounds().width/2-270, parentFrame.getBounds().y+parentFrame.getBounds().height/2-270, 400, dialogHeight);
		setResizable(false);

		Container c= getContentPane();
		c.setLayout(new BorderLayout());

	    JScrollPane jScrollPane = new JScrollPane(loggerList);
	    jScrollPane.setPreferredSize(new Dimension(400,250));
	    jScrollPane.setAutoscrolls(true);
	    jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		c.add(jScrollPane,BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(deleteButton);
		buttonPanel.add(cancelButton);
		c.add(buttonPanel,BorderLayout.SOUTH);

		// The glass pane is fetched under this class name, the same key that deleteSelected and
		// DeleteWorker pass to show and hide the loading panel.
		setGlassPane(com.valtabex.logview.chart.layout.UiUtil.getLoadingPanel(getClass().getName()));
		super.pack();

	}

	public final boolean hasLoggers ()
	{
		// Valid only after buildLayout has created loggerList. It is true when at least one DEL_
		// entry was loaded.
		if (loggerList.rows.size()>0) return true;
		else return false;
	}

	protected final void deleteSelected ()
	{
		// This pass only checks whether any box is ticked. The deletion loop runs again over the
		// same rows in DeleteWorker.
		boolean anySelected=false;
		java.util.ArrayList<LoggerRow> rows = loggerList.getRows();
		java.util.Iterator<LoggerRow> i = rows.iterator();
		while (i.hasNext())
		{
			LoggerRow n = i.next();
			if (n.selectBox.isSelected()) anySelected=true;
		}
		if (!anySelected)
		{
			com.valtabex.logview.chart.layout.UiUtil.showWarning("No Dataloggers were selected for deletion.\nPlease select one or more Dataloggers in the list.", "Datalogger cleanup");
			return;
		}
		else if (!com.valtabex.logview.chart.layout.UiUtil.confirm("This action will permanently delete all selected Dataloggers from the file system\nalong with dependent data files and Sensor configurations.\nPress OK to continue?", "Datalogger cleanup warning"))
		{
			return;
		}
		// The deletion runs off the event thread in DeleteWorker, which hides this panel and
		// disposes the dialog when it finishes.
		com.valtabex.logview.chart.layout.UiUtil.showLoadingPanel(this.getClass().getName());
		//init swingworker to delete the selected loggers
		DeleteWorker worker = new DeleteWorker(this);
		worker.execute();
		//give loading panel a chance to jump in
		com.valtabex.logview.util.AppUtils.sleep(10L);
		Thread.yield();
	}

}
