/*
 * Holds one data file's checkbox, name label and date label, and orders rows by last-modified
 * time, earliest first.
 */
package com.valtabex.logview.dialogs;

import java.io.File;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

final class DataFileRow implements Comparable {

	private long modifiedTime;
	

	DataFileRow(File file) {
		super();
		this.modifiedTime = file.lastModified();
		this.nameLabel = new JLabel(file.getName());
		this.dateLabel = new JLabel(new Date(file.lastModified()).toLocaleString());
	}
	
	JCheckBox selectBox = new JCheckBox();
	JLabel nameLabel;
	JLabel dateLabel;

	@Override
	public final int compareTo(Object row) {
		DataFileRow thisRow = (DataFileRow)row;
		// A row modified at 2000 compared with one at 1000 gives 1; equal times give 0.
		return this.modifiedTime > thisRow.modifiedTime ? 1 : this.modifiedTime < thisRow.modifiedTime ? -1 : 0;
	}
	
}
