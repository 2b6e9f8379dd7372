/*
 * Modal dialog listing the files in a datalogger's data directory so that one can be opened. The
 * constructor warns and disposes when no datalogger is given. Otherwise it builds the list inside
 * a scroll pane, fills it through loadFiles and shows the dialog only when that succeeds; on
 * failure it reports an error and returns without showing anything. viewSelectedFile checks the
 * selection and the file, schedules an OpenFileTask for it and closes the dialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.datalogger.DataLogger;

public final class ViewDataDialog extends JDialog {
	/**
	 * Package-visible for the static viewSelectedFile; stays null when the constructor returns
	 * early for a missing datalogger.
	 */
	JList fileList;
	private DefaultListModel listModel = new DefaultListModel();
	/**
	 * Config of the chosen logger; its data directory is read both when filling the list and when
	 * opening a file.
	 */
	Datalogger datalogger = null;
	private ArrayList entries = new ArrayList();

	public ViewDataDialog(Frame frame, String title, DataLogger dataLogger) {
		super(frame, title, true);
		setIconImage(UiUtil.loadIcon("view_data_16_n.gif").getImage());
		// Offsets are taken from the owner's center: for a frame at x=0 that is 1000 wide, x is
		// 500 - 270 = 230. pack later replaces the 300 by 450 size.
		setBounds(frame.getBounds().x + frame.getBounds().width / 2 - 270,
				frame.getBounds().y + frame.getBounds().height / 2 - 200, 300, 450);
		setResizable(false);

		// getting the Datalogger to load files available for it
		if (dataLogger == null) {
			String message = "Select Datalogger in the explorer window\n before continuing.";
			String title1 = "Data viewing";
			UiUtil.showWarning(message, title1);
			this.dispose();
			return;
		}
		this.datalogger = dataLogger.getConfig();
		Container cp = this.getContentPane();
		cp.setLayout(new BorderLayout());
		// Upward scrolling moves in whole-row steps, and single selection matches viewSelectedFile
		// reading one value.
		fileList = new ScrollAdjustingList(listModel);
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JScrollPane listScrollPane = new JScrollPane(fileList);
		listScrollPane.setPreferredSize(new Dimension(250, 250));
		listScrollPane.setMinimumSize(new Dimension(250, 250));
		listScrollPane.setAutoscrolls(true);

		listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		fileList.setAlignmentX(Component.LEFT_ALIGNMENT);

		// list of dates
		JPanel listPane = new JPanel();
		listPane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 10;
		gbc.ipady = 10;
		listPane.setMinimumSize(new Dimension(400, 250));
		listPane.add(new JLabel("Available data files:"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 10, 5, 5);
		listPane.add(listScrollPane, gbc);
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 0, 5, 0);

		cp.add(listPane, BorderLayout.CENTER);

		// command panel
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CloseDialogAction(this));
		JButton viewButton = new JButton("View");
		viewButton.addActionListener(new ReloadAction(this));
		JPanel btnPane = new JPanel();
		btnPane.add(viewButton);
		btnPane.add(cancelButton);

		// populate the list of files
		if (loadFiles(datalogger.getDataDirectory()) == false) {
			String title1 = "View data";
			String message = "No data files available for viewing.";
			UiUtil.showError(message, title1);
			return;
		}

		cp.add(btnPane, BorderLayout.SOUTH);

		this.pack();
		// Because the dialog is modal, this call blocks the constructor until the dialog is
		// disposed.
		this.setVisible(true);
	}

	/**
	 * Returns true when the directory path is non-empty and File.list succeeds, and skips
	 * history.xml in any letter case. A null or empty path, or a path File.list cannot list,
	 * returns false.
	 */
	private boolean loadFiles(String datalogDir) {

		File directory;
		boolean fileAvailable = false;

		// if dataDirectory property has not been set fail, indicated by empty string returned
		if (datalogDir != null && datalogDir.length() > 0) {
			directory = new File(datalogDir);
			String[] files = directory.list();

			FileNameComparator fileNameComparator = new FileNameComparator();

			if (files != null) {
				// Arrays.asList is a fixed-size view of files, so sorting it also reorders the
				// array, and files.length bounds the loop over it.
				List<String> fileList1 = Arrays.asList(files);
				Collections.sort(fileList1, fileNameComparator);

				for (int i = 0; i < files.length; i++) {
					String fname = fileList1.get(i);
					if (!fname.equalsIgnoreCase("history.xml")) {
						listModel.addElement(fname);
					}
				}
				fileAvailable = true;
			} else {
				// directory does not exist
				this.clearList();
			}

		} else {
			this.clearList();
		}

		return fileAvailable;
	}

	private void clearList() {
		fileList.removeAll();
		entries.clear();
	}

	// opens the selected data file and closes the dialog
	static void viewSelectedFile(ViewDataDialog dialog) {
		if (dialog.fileList.getSelectedIndex() < 0) {
			UiUtil.showWarning("No data files selected for viewing.", "Data view warning");
			return;
		}
		String selectedValue = (String) dialog.fileList.getSelectedValue();
		File file = new File(dialog.datalogger.getDataDirectory(), selectedValue);
		// Covers a file that was removed after the list was filled.
		if (!file.exists()) {
			UiUtil.showWarning("Selected data file does not exist.", "Data view warning");
			return;
		}
		// Opening is deferred to a later event-dispatch turn through invokeLater, and the dialog
		// is disposed right after scheduling.
		SwingUtilities.invokeLater(new OpenFileTask(file));
		dialog.dispose();
	}
}
