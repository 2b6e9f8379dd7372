/*
 * Lists the files in the owner's data directory as rows of a checkbox, a name and a modified date,
 * so the user can pick files to delete. Names starting with a dot, directories and any name
 * containing .xml in any letter case are skipped. Rows are sorted oldest first and laid out in a
 * three-column grid under underlined headers. When no file qualifies, it disables the owner's
 * delete button and shows a notice instead. The deleter worker later reads the same row list
 * through getRows.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.valtabex.logview.util.UiTheme;

final class DataFileListPanel extends LoggedPanel {
	
	/**
	 * Starts at 1 because grid row 0 holds the headers or the notice.
	 */
	private int rowIndex = 1;
	ArrayList<DataFileRow> rows = new ArrayList<>();
	/**
	 * Base of 50 plus 30 per row; four files give 170, and the panel's preferred height is 10
	 * less, here 160.
	 */
	private int contentHeight = 50;
	
	DataFileListPanel(CleanupDialog owner) {
		super();
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new GridBagLayout());
		String dataDirPath = owner.settings.getDataDirectory();
		File dataDir = new File(dataDirPath);
		if (dataDir.isDirectory()) {
			String[] fileList = dataDir.list();
			String curFileName = "";
			// Populate file list
			for (String curFile : fileList) {
				curFileName = curFile;
				File curFileF = new File(dataDir, curFileName);
				// The .xml test matches anywhere in the lowercased name, so a name such as
				// a.XML.bak is skipped too.
				if (curFile.startsWith(".") || curFileF.isDirectory() || curFileName.toLowerCase().contains(".xml")) continue;
				DataFileRow row = new DataFileRow(curFileF);
				rows.add(row);
				contentHeight += 30;
			}
		}
		// Uses DataFileRow.compareTo, so rows run from earliest to latest modification time.
		Collections.sort(rows);
		setPreferredSize(new Dimension(380, contentHeight - 10));
		GridBagConstraints cstr = new GridBagConstraints();
		cstr.fill = GridBagConstraints.NONE;
		cstr.anchor = GridBagConstraints.WEST;
		cstr.gridx = 0;
		cstr.gridy = 0;
		cstr.ipadx = 10;
		cstr.ipady = 5;
		cstr.insets = new Insets(1, 1, 1, 1);
		if (rows.size() > 0) {
			JLabel selectLbl = new JLabel("<html><u>Select</u>");
			selectLbl.setFont(UiTheme.boldFont);
			this.add(selectLbl, cstr);
			cstr.gridx = 1;
			JLabel projectLbl = new JLabel("<html><u>Data&nbsp;file</u>");
			projectLbl.setFont(UiTheme.boldFont);
			this.add(projectLbl, cstr);
			cstr.gridx = 2;
			JLabel creationDateLbl = new JLabel("<html><u>Date&nbsp;modified</u>");
			creationDateLbl.setFont(UiTheme.boldFont);
			this.add(creationDateLbl, cstr);
		} else {
			// The owner's deleteButton must already exist when this panel is constructed.
			owner.deleteButton.setEnabled(false);
			this.add(new JLabel(" No data files eligible for deletion were found for selected Datalogger."), cstr);
			cstr.gridx = 1;
		}

		int i = 1;
		for (DataFileRow curRow : rows) {
			cstr.gridx = 0;
			cstr.gridy = rowIndex;
			cstr.insets = new Insets(1, 10, 1, 1);
			curRow.selectBox.setPreferredSize(new Dimension(50, 12));
			this.add(curRow.selectBox, cstr);
			cstr.gridx = 1;
			cstr.gridy = rowIndex;
			cstr.insets = new Insets(1, 1, 1, 1);
			curRow.nameLabel.setPreferredSize(new Dimension(170, 12));
			this.add(curRow.nameLabel, cstr);
			cstr.gridx = 2;
			curRow.dateLabel.setPreferredSize(new Dimension(150, 12));
			this.add(curRow.dateLabel, cstr);
			cstr.gridx = 3;
			rowIndex++;
			i++;
		}
		// This empty label in the row after the last one takes the extra vertical space, so the
		// rows stay packed at the top.
		cstr.weighty = 0.99;
		cstr.gridx = 0;
		cstr.gridy = rowIndex;
		this.add(new JLabel(""), cstr);
	}
	
	public final int getContentHeight() {
		return contentHeight;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	final ArrayList getRows() {
		return rows;
	}

}
