package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valtabex.logview.datalogger.GageModel;

/**
 * Action listener for the model combobox. Passes the selected model on to the
 * dialog's output panel.
 * @see SensorPanel
 * @see SensorSettingsDialog2
 */
final class ComboChangeListener implements
		ActionListener
{

	private SensorPanel panel = null;

	ComboChangeListener(SensorPanel sPanel)
	{
		panel = sPanel;
	}

	@Override
	public final void actionPerformed(final ActionEvent ev)
	{
		// Takes the panel lock so the index is not read while refreshModelList is rebuilding the
		// combo.
		synchronized (panel.lock)
		{
			final int selectedIndex = panel.modelCombo.getSelectedIndex();
			// The index is -1 whenever the combo has no selection.
			if (selectedIndex < 0)
			{
				return; // abort if combo is empty
			}
			final GageModel model = (GageModel)
					(panel.modelListModel.getElementAt(selectedIndex));
			panel.dialog.outputPanel.applyGageModel(model);
		};

	}
}
