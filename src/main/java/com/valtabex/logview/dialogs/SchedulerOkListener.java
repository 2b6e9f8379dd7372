/*
 * Applies the scheduler dialog to its Datalogger when OK is pressed. If collection and export are
 * both on, the export location must be non-empty and exist on disk; otherwise a warning appears
 * and the dialog stays open with nothing written. The schedule is then always written, scheduled
 * export is set to the combined flag, and export details are copied only when that flag is true.
 * The dialog is hidden at the end.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import com.valtabex.logview.chart.layout.UiUtil;

final class SchedulerOkListener implements ActionListener 
{
	private SchedulerConfigDialog parent;
	SchedulerOkListener(SchedulerConfigDialog parent)
	{
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
		if (this.parent.isCollectEnabled() && this.parent.exportCheckBox
				.isSelected()) {
			// check for valid export location
			if (null == this.parent.exportLocationField.getText() || this.parent.exportLocationField
					.getText().length() == 0) {
				UiUtil.showWarning("Enter export location",
						"Export warning");
				return;
			}
			File exportFolder = new File(
					this.parent.exportLocationField.getText());
			if (!exportFolder.exists()) {
				UiUtil.showWarning("Export folder does not exist.\n"
						+ "Select a valid export folder.",
						"Export warning");
				return;
			}
		}
		// The interval is passed even when Collect Once is chosen, and the cast depends on the
		// combo holding Double items.
		this.parent.config.setSchedule(
				this.parent.getHour(), 
				this.parent.getMinute(), 
				(Double) this.parent.intervalCombo
						.getSelectedItem(),
				this.parent.isRepeatSelected(), 
				this.parent.isCollectEnabled());

		this.parent.config.setScheduledExport(this.parent.isCollectEnabled() 
				&& this.parent.exportCheckBox.isSelected());
		// When export is off, the earlier export details in the configuration are left as they
		// were.
		if (this.parent.isCollectEnabled() && this.parent.exportCheckBox
				.isSelected()) {
			this.parent.config
					.setExportLocation(this.parent.exportLocationField
							.getText());
			this.parent.config
					.setExportOrdinalDate(this.parent.serialDateCheckBox
							.isSelected());
			this.parent.config.setExportFileFormat((String) this.parent.formatCombo
					.getSelectedItem());
			this.parent.config
					.setExportSeparatorCharacter((String) this.parent.separatorCombo
							.getSelectedItem());
			this.parent.config
					.setUseFileHeaders(this.parent.columnHeadersCheckBox
							.isSelected());
			this.parent.config.setExportMetaData(this.parent.metaDataCheckBox
					.isSelected());
		}

		this.parent.setVisible(false);
	}
}
