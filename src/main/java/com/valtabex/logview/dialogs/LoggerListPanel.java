/*
 * Grid panel that scans a project's or network group's base directory for entries whose names
 * start with DEL_. It loads each entry as a network group or a datalogger and shows one LoggerRow
 * per entry, with a checkbox, name, ID and creation date. The constructor reads the owning
 * dialog's project, network and deleteButton fields, so the dialog must set them first. The rows
 * list and listHeight it fills are then read back by the dialog for sizing and by DeleteWorker for
 * deletion.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

final class LoggerListPanel extends BasePanel
{
		/**
		 * Grid row for the next logger. Row 0 holds the headers, so this starts at 1 and ends as
		 * the row of the bottom filler label.
		 */
		private int nextRow = 1;
	ArrayList rows = new ArrayList();
	/**
	 * Starts at 50 and grows by 30 for each loaded logger. It sets both this panel's preferred
	 * height and the dialog's height.
	 */
	private int listHeight=50;
	private DataloggerCleanupDialog dialog;


	LoggerListPanel (DataloggerCleanupDialog d)
	{
		super();
		dialog=d;

		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new GridBagLayout());

		// Loading must come first, because the sizing and layout below depend on rows and
		// listHeight.
		if (null==dialog.project) loadLoggers (dialog.network);
		else loadLoggers(dialog.project);

		//Adjust panel size based on total rows found.
		setPreferredSize(new Dimension(380,listHeight-10));

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.ipadx=10;
	    c.ipady=5;
	    c.insets=new Insets(1,1,1,1);

	    if (this.rows.size()>0)
	    {
	    	JLabel selectLabel = new JLabel("<html><u>Select</u>");
	    	selectLabel.setFont(com.valtabex.logview.util.UiTheme.boldFont);
	    	add(selectLabel,c);
		    c.gridx = 1;
	    	JLabel sensorLabel = new JLabel("<html><u>Logger&nbsp;name</u>");
	    	sensorLabel.setFont(com.valtabex.logview.util.UiTheme.boldFont);
	    	add(sensorLabel,c);
		    c.gridx = 2;
	    	JLabel channelLabel = new JLabel("<html><u>Logger&nbsp;ID</u>");
	    	channelLabel.setFont(com.valtabex.logview.util.UiTheme.boldFont);
	    	add(channelLabel,c);
		    c.gridx = 3;
	    	JLabel chartLabel = new JLabel("<html><u>Date&nbsp;created</u>");
	    	chartLabel.setFont(com.valtabex.logview.util.UiTheme.boldFont);
	    	add(chartLabel,c);
	    }
	    else
	    {
	    	// With no rows, deletion is disabled and a single message takes the place of the
	    	// headers.
	    	dialog.deleteButton.setEnabled(false);
	    	JLabel nullLabel = new JLabel(" No Dataloggers eligible for deletion were found in the workspace.");
	    	add(nullLabel,c);
		    c.gridx = 1;
	    }

	    //Add a row for each logger found.
	    int index=1;
		java.util.Iterator<LoggerRow> i = rows.iterator();
		while (i.hasNext())
		{
			LoggerRow n = i.next();
			new String ("Project #"+index++);

		    c.gridx = 0;
		    c.gridy = nextRow;
		    c.insets=new Insets(1,10,1,1);
			n.selectBox.setPreferredSize(new Dimension(50,12));
			add(n.selectBox,c);

		    c.gridx = 1;
		    c.gridy = nextRow;
		    c.insets=new Insets(1,1,1,1);
		    n.nameLabel.setPreferredSize(new Dimension(115,12));
		    add(n.nameLabel, c);
		    c.gridx = 2;
		    n.idLabel.setPreferredSize(new Dimension(115,12));
		    add(n.idLabel, c);
		    c.gridx = 3;
		    n.dateLabel.setPreferredSize(new Dimension(115,12));
		    add(n.dateLabel, c);
			    c.gridx = 4;
			nextRow++;
		}

		// The weighted empty label on the last row takes the spare vertical space, which keeps the
		// rows packed at the top.
		c.weighty = 0.99;
		c.gridx = 0;
		c.gridy = nextRow;
		JLabel pusher = new JLabel ("");
		add (pusher,c);
	}

	private void loadLoggers (com.valtabex.logview.config.TreeItem n)
	{
		String path = n.getBasePath();
		File project = new File(path);
		if (project.isDirectory())
		{
			String list[] = project.list();
			for (String s : list)
			{
				File f = new File(project,s);
				String dirName=f.getName();
				if (!dirName.startsWith("DEL_")) continue;
				// Plain string concatenation, so this forms a child path only when the base path
				// already ends with a separator.
				String newPath = path+s;
				com.valtabex.logview.config.OrderedNode logger=null;
				// Names containing NET load as network groups and all others load as dataloggers.
				// Both give an OrderedNode for the row.
				if (s.contains("NET")) {
					logger = com.valtabex.logview.config.NetworkGroup.loadNetwork(newPath);
				}
				else {
					logger = com.valtabex.logview.config.Datalogger.load(newPath);
				}
				LoggerRow l = new LoggerRow(logger);
				rows.add(l);
				listHeight+=30;
			}
		}
	}

	public final int getListHeight()
	{
		return listHeight;
	}

	/**
	 * Returns the live list, not a copy. The dialog and DeleteWorker iterate it to read each
	 * checkbox.
	 */
	final ArrayList getRows ()
	{
		return rows;
	}
}
