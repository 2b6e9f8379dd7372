/*
 * Modal dialog that lists the folders marked DEL_ below a tree item and restores the checked ones.
 * The constructor stores the source item, creates the buttons and then builds a ProjectList that
 * reads both; it sizes the window from the list's content height. The Recover button runs
 * recoverSelected, which checks for a selection and hands the work to a RecoveryWorker behind a
 * loading glass pane. The Cancel button disposes the dialog.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RecoveryDialog
	extends JDialog {

	/**
	 * Creates the modal dialog.
	 */
	public RecoveryDialog(final JFrame parent, final TreeItem item) {
		super(parent, "File recovery utility", true);
		final Image image = UiUtil.loadIcon("rulers_16_n.gif").getImage();
		super.setIconImage(image);

		// source and recoverButton must be set before ProjectList is built, because its
		// constructor reads the source and may disable the button.
		this.source = item;
		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelRecoveryListener(this));
		this.recoverButton = new JButton("Recover Selected Files");
		this.recoverButton.addActionListener(new RecoverListener(this));
		WorkspaceManager.getInstance().getActiveWorkspace();
		this.list = new ProjectList(this);
		this.dialogHeight = 250 + this.list.getContentHeight();
		// The window starts 270 pixels left of and above the parent's centre; pack() below then
		// resizes it to the preferred sizes and keeps that position.
		this.setBounds(parent.getBounds().x + parent.getBounds().width / 2 - 270,
						parent.getBounds().y + parent.getBounds().height / 2 - 270, 410, this.dialogHeight);
		this.setResizable(false);
		final Container contentPane;
		(contentPane = this.getContentPane()).setLayout(new BorderLayout());
		final JScrollPane jsp = new JScrollPane(this.list);
		jsp.setPreferredSize(new Dimension(400, 250));
		jsp.setAutoscrolls(true);
		// 20 is VERTICAL_SCROLLBAR_AS_NEEDED.
		jsp.setVerticalScrollBarPolicy(20);
		contentPane.add(jsp, "Center");
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(this.recoverButton);
		buttonPanel.add(cancelButton);
		contentPane.add(buttonPanel, "South");
		// The glass pane is registered under this class's name, the same key that recoverSelected
		// and RecoveryWorker use to show and hide it.
		this.setGlassPane(UiUtil.getLoadingPanel(this.getClass().getName()));
		super.pack();
	}

	public final boolean hasFiles() {
		if (this.list.items.size() > 0) {
			return true;
		}
		return false;
	}

	protected final void recoverSelected() {
		boolean selectionOccured = false;
		for (final FileEntry entry : (ArrayList<FileEntry>) this.list.getItems()) {
			if (entry.selectBox.isSelected()) {
				selectionOccured = true;
			}
		}
		if (!selectionOccured) {
			UiUtil.showWarning("No files were selected for recovery.\nPlease select one or more files in the list before continuing.",
							"File recovery utility");
			return;
		}
		UiUtil.showLoadingPanel(this.getClass().getName());
		new RecoveryWorker(this).execute();
		AppUtils.sleep(10L);
		Thread.yield();
	}

	ProjectList list = null;
	private int dialogHeight = 0;
	TreeItem source;
	JButton recoverButton;
}
