/*
 * Row model for the recovery list. It holds a recoverable folder's name and modification time, the
 * tree item loaded from that folder, and the checkbox and labels that show the item's display name
 * and key.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.config.TreeItem;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

final class FileEntry
		implements Comparable {
	private long lastModified;
	JCheckBox selectBox;
	JLabel nameLabel;
	JLabel typeLabel;
	String fileName;
	TreeItem logger;

	FileEntry(final File project, final TreeItem logger) {
		this.selectBox = new JCheckBox();
		this.lastModified = project.lastModified();
		this.fileName = project.getName();
		this.nameLabel = new JLabel(logger.getDisplayName());
		this.typeLabel = new JLabel(logger.getKey());
		this.logger = logger;
	}

	/**
	 * Orders entries by folder modification time, oldest first: times 100 and 200 compare as -1,
	 * and equal times give 0.
	 */
	@Override
	public final int compareTo(final Object other) {
		final FileEntry otherLoc;
		final FileEntry thisLoc;
		int retVal = 0;
		final FileEntry fileEntry = otherLoc = (FileEntry) other;
		final FileEntry fileEntry2 = thisLoc = this;
		if (fileEntry2.lastModified > otherLoc.lastModified) {
			retVal = 1;
		} else if (thisLoc.lastModified < fileEntry.lastModified) {
			retVal = -1;
		}
		return retVal;
	}
}
