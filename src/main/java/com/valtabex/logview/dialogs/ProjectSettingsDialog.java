/*
 * Creates a project when no project is passed and edits it otherwise. The embedded
 * ProjectSettingsPanel reads the dialog's project field while it is built and supplies ID, name
 * and description. save, reached from the Save button or Enter, either registers a new project
 * with WorkspaceManager and adds a tree node under the project list root, or saves the edited
 * project and refreshes the ConfigurationController. The dialog is disposed only when saving
 * succeeds.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;
import com.valtabex.logview.chart.layout.UiUtil;

public final class ProjectSettingsDialog extends BaseDialog { 
	private JTabbedPane tabPane = new JTabbedPane();
	
	Project project = null;
	
	private InfoTreeNode projectList = null; // Project List root node
  private ProjectSettingsPanel settingsPanel = null;
	
	public ProjectSettingsDialog(Frame owner, InfoTreeNode ptl) {
		this(owner, null, ptl);
	}

  public ProjectSettingsDialog(Frame owner, 
      Project project,
      InfoTreeNode pl) {
		super(owner, "Project Settings");
		
		super.setIconImage(UiUtil.loadIcon("project_16_h.gif").getImage());
		// Must be set before the settings panel is built, because ProjectSettingsPanel reads
		// owner.project to choose a generated ID or the existing key.
		this.project = project;
		this.projectList = pl;

		// dialog parms
		this.project = project;
		Container cont = this.getContentPane();
		cont.setLayout(new BorderLayout());
		
		// centralni jpanel s borderom za settings
		this.settingsPanel = new ProjectSettingsPanel(this);
		this.settingsPanel.setMinimumSize(new Dimension(300, 150));
		cont.add(this.settingsPanel, BorderLayout.CENTER);

		// southBorder save/cancel
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ProjectCancelListener(this));
		JButton btnSave = new JButton("Save");
		btnSave.addActionListener(new ProjectSaveListener(this));

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(btnSave);
		buttonsPanel.add(btnCancel);

		// Makes Enter in the dialog trigger Save.
		this.getRootPane().setDefaultButton(btnSave);
		
		if (this.project != null) {
			this.settingsPanel.lockProjectId();
		} 
		cont.add(buttonsPanel, BorderLayout.SOUTH);

	}
	
	final protected void save() {
		if (this.project == null) {
			// no project exists, creating new
			this.project = new Project(this.settingsPanel.getProjectId());
			this.project.setName(this.settingsPanel.getProjectName());
			this.project.setDescription(this.settingsPanel.getDescription());

			try {
				WorkspaceManager.getInstance().addProject(this.project);
			} catch (ConfigParseException e) {
				// Resetting to null keeps the next Save on the create path, and the dialog stays
				// open for another try.
				this.project = null;
				return;
			}
			
			// add to tree
			PlainTreeNode n = new PlainTreeNode(this.project);
			// add to root node
			this.projectList.add(n);
			// notify controller
			ConfigurationController.addElement(n);
		} else {
			// update project
			this.project.setName(this.settingsPanel.getProjectName());
			this.project.setDescription(this.settingsPanel.getDescription());
			try {
				this.project.save();
				ConfigurationController.refresh();
			} catch (ConfigParseException e) {
				// A failed save leaves the dialog open, with the new name and description already
				// set on the in-memory project.
				return;
			}
		}
		this.dispose();
	}
}
