package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.util.AppUtils;

/**
 * This dialog is used to manage the process of deleting the data files which are stored 
 * by a datalogger.
 */
public class CleanupDialog extends JDialog {
	
	Datalogger settings = null;
	DataFileListPanel fileList = null;
	
	JButton deleteButton = null;	
	
	private int dialogHeight = 0;
	
	/**
	 * Constructor - set UI properties and draw content.
	 */
	public CleanupDialog(final JFrame parent, final Datalogger settings) {
		
		super(parent, "Data file cleanup utility", true);
		super.setIconImage(UiUtil.loadIcon("rulers_16_n.gif").getImage());
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CleanupCancelListener(this));

		this.deleteButton = new JButton("Delete Selected Data Files");
		this.deleteButton.addActionListener(new CleanupDeleteListener(this));

		WorkspaceManager.getInstance().getActiveWorkspace();
		
		this.settings = settings;
		
		this.fileList = new DataFileListPanel(this);
		// The height grows with the list. For example, content 120 pixels high gives 420.
		this.dialogHeight = 300 + this.fileList.getContentHeight();
		
		// Offsets the dialog 270 pixels up and left from the parent's centre; a parent at x=0 with
		// width 1000 gives x=230. The pack() call at the end replaces this size, so only the
		// location remains.
		this.setBounds(parent.getBounds().x + (parent.getBounds().width / 2) - 270, parent.getBounds().y + (parent.getBounds().height / 2) - 270, 400, this.dialogHeight);
		this.setResizable(false);
		
		Container dialogContent = this.getContentPane();
		dialogContent.setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(this.fileList);
		scroll.setPreferredSize(new Dimension(400, 300));
        scroll.setAutoscrolls(true);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        dialogContent.add(scroll);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(this.deleteButton);
		buttonPanel.add(cancelButton);
		
		dialogContent.add(buttonPanel, BorderLayout.SOUTH);
		
		// The glass pane is registered under the class name. showLoadingPanel uses the same key to
		// show it.
		this.setGlassPane(UiUtil.getLoadingPanel(this.getClass().getName()));
		
		pack();
	}
	
	/**
	 * Method to determine if the file listing holds any data files.
	 * 
	 * @return boolean - true if one or more data files are listed.
	 */
	public final boolean hasFiles() {
		boolean returnVal = false;
		
		// True only when at least one row is listed, whether selected or not.
		if(this.fileList.rows.size() > 0) {
			returnVal = true;
		}
				
		return returnVal;
	}

	/**
     * Delete the data files that are selected on the file listing.
     */
    protected final void deleteSelectedFiles() {

    	ArrayList<DataFileRow> rows = this.fileList.getRows();
		
		boolean hasSelectedFiles = false;
		
		for(DataFileRow row : rows) {
			if(row.selectBox.isSelected()) {
				hasSelectedFiles = true;
				break;
			}
		}
		
		// The selection is checked before asking for confirmation, so nothing is confirmed when no
		// rows are chosen.
		if (!hasSelectedFiles) {
			UiUtil.showWarning("No data files were selected for deletion.\nPlease, select data files in the list before continuing.", "Data file cleanup");
			
			return;
		}
		
		// are you sure?
		boolean iAmSure =  UiUtil.confirm("This action will permanently delete all selected data files from the file system.\n\n"+
		"Press OK to continue?", "Data file cleanup warning");
		
		if(!iAmSure) return;
		
		// if yes then proceed in a background thread as this might take some time...
		UiUtil.showLoadingPanel(this.getClass().getName());
		// The deletion itself runs in DataFileDeleter after the loading panel is shown.
		new DataFileDeleter(this).execute();
    	AppUtils.sleep(10L);
    	Thread.yield();
    }

    /**
     * Recursively delete all files and subdirectories in a File tree.
     * 
     * @param file - a pointer to the top of the tree to delete files from.
     * 
     * @return boolean - true if all files and directories are removed.
     */
	static boolean deleteFile(final File file) {
		
		// Children are deleted first because File.delete fails on a non-empty directory. The first
		// failure stops the walk and leaves the remaining entries in place. An empty directory is
		// deleted directly.
		if (file.isDirectory()) {
			System.out.println("File: "+file.getAbsolutePath()+" is a directory - deleting");
			String[] children = file.list();
			if (children == null) {
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFile(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		else {
			System.out.println("File: "+file.getAbsolutePath()+" is not a directory");
		}		
		// Returns false if the file does not exist or cannot be removed.
		return file.delete();
	}    
}
