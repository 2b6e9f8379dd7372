/*
 * Builds a modal dialog that wraps a DeletedProjectList in a scroll pane that always shows its
 * vertical bar, with delete and cancel buttons below it. The constructor reads the active
 * workspace and installs a loading glass pane keyed by this class's name. deleteSelectedProjects
 * checks every row for a ticked checkbox and warns if none is ticked. Otherwise it asks for
 * confirmation, shows the loading panel under the same key and starts a DeleteProjectsWorker on
 * this dialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;

// Dialog for deleting selected projects from the active workspace

public class DataCleanupDialog extends JDialog {

	DeletedProjectList projectList = null;
	JButton deleteButton;
	/**
	 * Set before projectList is built, so it already holds the active workspace when the list is
	 * given this dialog.
	 */
	Workspace workspace;

	public DataCleanupDialog(JFrame owner) {
		super(owner, "Workspace cleanup utility", true);
		setIconImage(UiUtil.loadIcon("rulers_16_n.gif").getImage());

		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new DisposeListener(this));

		deleteButton = new JButton("Delete Selected Projects");
		deleteButton.addActionListener(new CloseListener(this));

		workspace = WorkspaceManager.getInstance().getActiveWorkspace();

		// Build the project list
		projectList = new DeletedProjectList(this);

		// Puts the left and top edges 270 px before the owner's centre. An owner at x 100 with
		// width 1000 gives x 330, so the 500 px dialog's centre sits 20 px left of the owner's
		// centre at 600.
		setBounds(owner.getBounds().x + owner.getBounds().width / 2 - 270,
				owner.getBounds().y + owner.getBounds().height / 2 - 270, 500,
				400);
		// pack at the end sizes the window from this preferred size, so the dialog stays 500 by
		// 400 and the scroll pane's taller preference does not enlarge it.
		setPreferredSize(new Dimension(500, 400));
		setResizable(false);
		Container mainCont = getContentPane();
		mainCont.setLayout(new BorderLayout());
		JScrollPane listScroll = new JScrollPane(projectList);
		listScroll.setPreferredSize(new Dimension(400, 500));
		listScroll.setAutoscrolls(true);
		listScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		mainCont.add(listScroll, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel();
		btnPanel.add(deleteButton);
		btnPanel.add(cancelBtn);
		mainCont.add(btnPanel, BorderLayout.SOUTH);
		setGlassPane(UiUtil.getLoadingPanel(this.getClass().getName()));
		this.pack();
	}

	/**
	 * Checks whether the project list has any entries
	 * 
	 * @return boolean
	 */
	public final boolean hasProjects() {
		// True when the list holds at least one row; reads the list's projectRows field directly.
		return projectList.projectRows.size() > 0 ? true : false;
	}

	/**
	 * Deletes selected projects
	 */
	protected final void deleteSelectedProjects() {
		boolean projectSelected = false;
		Iterator iter = projectList.getProjectRows().iterator();
		while (iter.hasNext()) {
			ProjectEntry e = (ProjectEntry) iter.next();
			if (e.selectBox.isSelected()) {
				projectSelected = true;
			}
		}
		if (!projectSelected) {
			UiUtil.showWarning(
					"No projects were selected for deletion.\n" + "Please, select projects in the list.",
					"Project cleanup");
		} else if (UiUtil.confirm(
				"This action will permanently delete all selected projects from the file system \n"
						+ "along with any dependent Datalogger configuration and data files.\n"
						+ "Press OK to continue?",
				"Project cleanup warning")) {
			// Uses the same class-name key as the glass pane installed in the constructor.
			UiUtil.showLoadingPanel(this.getClass().getName());
			(new DeleteProjectsWorker(this)).execute();
			AppUtils.sleep(10L);
			Thread.yield();
		}
	}
}
