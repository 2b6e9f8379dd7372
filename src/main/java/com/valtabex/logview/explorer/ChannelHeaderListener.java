package com.valtabex.logview.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a "Channel N" row header passes the selected row to the panel's record selectors.
 */
final class ChannelHeaderListener extends MouseAdapter {

	private ChannelTablesPanel panel;

	ChannelHeaderListener(ChannelTablesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		this.panel.fireRowSelected();
	}

}
