/*
 * Handles the workspace launcher's OK button in two stages: while no workspace is created it
 * checks the entered name, creates the workspace and swaps the name list for the folder panel;
 * once launcher.workspaceCreated is true, a press passes the chosen folder path to the launcher.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener for workspace OK.
 */
final class OkActionListener implements ActionListener 
{
    /** The parent workspace launcher. */
	private WorkspaceLauncher launcher;

    /**
     * Instantiates a new ok action listener.
     *
     * @param launcher the launcher parent
     */
	OkActionListener(WorkspaceLauncher launcher) { 
		this.launcher = launcher;
	} 
  
    /** {@inheritDoc} */
	public final void actionPerformed(ActionEvent e) {
		if(!launcher.workspaceCreated) {
			try {
				String workspaceName = launcher.workspaceList.getWorkspaceName();
                launcher.log.error("Workspace name: " + (workspaceName == null ? "NULL" : workspaceName));
	        	// Nothing changes on screen when the name check fails.
	        	if(launcher.checkWorkspaceName(workspaceName)) {
					launcher.createWorkspace();
					launcher.workspaceList.setVisible(false);
					launcher.folderPanel.setVisible(false);
	
					// The list leaves the content pane and the folder panel takes the centre,
					// preset to the new workspace's default folder.
					launcher.contentPane.remove(launcher.workspaceList);
					launcher.contentPane.add(launcher.folderPanel, BorderLayout.CENTER);
					launcher.folderPanel.setVisible(true);
	
					launcher.folderPanel.setDefaultFolder(launcher.workspaceName);
	        	}
			}
		    catch(Exception ex) {
		        // Any failure is logged and reported to the user.
		        launcher.log.error("Workspace selection error: " + ex);
		        // Exceptions from this stage are shown in an error dialog over the content pane as
		        // well as logged.
		        JOptionPane.showMessageDialog(launcher.contentPane,
		        		"Workspace selection error: " + ex.getMessage(),
		        		"Workspace", JOptionPane.ERROR_MESSAGE);
		    }
		}
		else {
			String folder = launcher.folderPanel.getFolderPath();
			launcher.selectWorkspaceFolder(folder);
		}
	}  
}
