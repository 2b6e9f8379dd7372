package com.valtabex.logview.dialogs;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;

class ScrollAdjustingList extends JList {

	public ScrollAdjustingList(DefaultListModel dataModel) {
		super(dataModel);
		int width = 250;
		int height = 200;
		// width and height are nonzero, so minimum, maximum and preferred sizes are all 250x200.
		setMaximumSize(new Dimension(width != 0 ? width : 300, height != 0 ? height : 300));
		setMinimumSize(new Dimension(width != 0 ? width : 150, height != 0 ? height : 150));
		setPreferredSize(new Dimension(250, 200));
	}
}
