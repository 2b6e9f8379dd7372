package com.valtabex.logview.dialogs;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

/**
 * Adjust the scrolling amount when the list is scrolled up by one unit:
 * scroll by the height of the cell above the first visible cell.
 */
final class ExportFileList extends JList {
	ExportFileList (ListModel dm) {
		super(dm);
	}
	  
	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Applies only when scrolling up by one unit while the first visible cell's top is flush
		// with the viewport. Every other case uses the default amount.
		if (orientation == SwingConstants.VERTICAL && direction < 0) {
			int index = getFirstVisibleIndex();
			if (index != -1) {
				Rectangle cellBounds = getCellBounds(index, index);
				if (cellBounds.y == visibleRect.y) {
					if (index != 0) {
						Point loc = cellBounds.getLocation();
						loc.y--;
						int prevIndex = locationToIndex(loc);
						Rectangle prevR = getCellBounds(prevIndex, prevIndex);
						// Returns 0 when the point just above the cell does not map to a cell that
						// starts higher.
						if (prevR == null || prevR.y >= cellBounds.y) {
							return 0;
						}
						return prevR.height;
					}
				}
			}
		}
		return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}
}
