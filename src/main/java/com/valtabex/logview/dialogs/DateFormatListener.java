/*
 * Keeps the export format preview in step with the serial-date checkbox: checking it shows the
 * ordinal-date text, and unchecking restores the date and time patterns that ExportPanel derived
 * from the settings.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DateFormatListener implements ItemListener {
	
	/** The dialog and encapsulated UI pieces that this listener applies to */
	private ExportPanel panel = null;
	
	DateFormatListener(final ExportPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void itemStateChanged(final ItemEvent e) {
		if(e.getStateChange() == ItemEvent.SELECTED) {
			this.panel.formatPreviewLabel.setText("yyyy, ordinal date (Y1900)");
		} else {
			this.panel.formatPreviewLabel.setText(this.panel.dateFormatPattern + "," + this.panel.timeFormatPattern);
		}
	}
}
