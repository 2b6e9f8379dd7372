/*
 * JList fixed at 250 by 200. When the top row sits flush with the viewport's top edge, an upward
 * unit scroll moves by the full height of the row above instead of the default increment.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListModel;

class ScrollAdjustingList extends JList {

	public ScrollAdjustingList(ListModel dataModel) {
		super(dataModel);
		int width = 250;
		int height = 200;
		// Both sizes are nonzero, so the maximum, minimum and preferred sizes all come out as 250
		// by 200.
		setMaximumSize(new Dimension(width != 0 ? width : 300, height != 0 ? height : 300));
		setMinimumSize(new Dimension(width != 0 ? width : 150, height != 0 ? height : 150));
		setPreferredSize(new Dimension(250, 200));
	}

	@Override
	public final int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		int r_val = 0;

		// Scrolling up while the first visible row sits on the top edge: scroll by the height of the row above it
		if (orientation == 1 && direction < 0) {
			final int firstIndex = this.getFirstVisibleIndex();

			if (firstIndex != -1) {
				final Rectangle cellBounds = this.getCellBounds(firstIndex, firstIndex);

				if (cellBounds.y == visibleRect.y && firstIndex != 0) {
					final Point loc = cellBounds.getLocation();
					final Point point = loc;
					// point and loc are the same object, so moving it one pixel up makes
					// locationToIndex return the row just above the top row.
					--loc.y;
					final int v = this.locationToIndex(point);
					final Rectangle prevBounds;

					// When no row above is found, the increment stays 0; for example, a 16-pixel
					// row above gives a 16-pixel step.
					if ((prevBounds = this.getCellBounds(v, v)) != null && prevBounds.y < cellBounds.y) {
						r_val = prevBounds.height;
					}

					return r_val;
				}
			}
		}

		return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}
}
