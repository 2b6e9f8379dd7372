/*
 * Builds the scrollable table of the import dialog, with one row for every datalogger key found in
 * either project. The constructor first counts shared keys to size the grid, then adds rows for
 * the existing project's loggers in their order, then rows for loggers found only in the imported
 * project. configsMatch decides whether a shared logger differs, and only differing rows get an
 * enabled checkbox; ImportClickListener later reads these checkboxes through getComponents.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import com.valtabex.logview.explorer.FormPanel;
import com.valtabex.logview.chart.layout.WeightedGridLayout;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Sensor;

final class ComparisonPanel extends FormPanel {

	/**
	 * Keys that already got a row in the first pass, so the second pass skips them and each key
	 * appears once.
	 */
	private ArrayList matchedNames = new ArrayList();
	
	final ProjectCompareDialog dialog;

	private int rowCount = 0;
	private WeightedGridLayout layout = null;

	/**
	 * One row per datalogger: import checkbox, ID, name, whether it is in the
	 * existing project, whether it is in the imported project, and a view button.
	 */
	public ComparisonPanel(ProjectCompareDialog paramImportDialog)
	{
		super();
		dialog = paramImportDialog;
		setMinimumSize(new Dimension(650, 100));

		int matches = 0;
		Iterator iterator = paramImportDialog.existingProject.getDataLoggers().iterator();
		while (iterator.hasNext())
		{
			//could potentially iterate through imported dataloggers instead, same thing really
			Datalogger currDatalogger = (Datalogger)iterator.next();
			String theirKey = currDatalogger.getKey();
			if (paramImportDialog.importedProject.hasDataLogger(theirKey))
			{
				matches++;
			}
		}
		// Equals the size of the union of both key sets; for example, 5 existing, 4 imported and 3
		// shared give 3 + 2 + 1 = 6 rows for the six-column grid.
		rowCount = 
			matches +
			(paramImportDialog.existingProject.getDataLoggers().size() - matches) +
			(paramImportDialog.importedProject.getDataLoggers().size() - matches);

		layout = 
			new WeightedGridLayout(rowCount, 6, 
									WeightedGridLayout.ALIGN_CENTER, WeightedGridLayout.ALIGN_CENTER, 5,3);
		layout.setInsets(10,10,10,10);
		setLayout(layout);

		iterator = paramImportDialog.existingProject.getDataLoggers().iterator();
		while (iterator.hasNext())
		{
			Datalogger currDatalogger = (Datalogger)iterator.next();
			String theirKey = currDatalogger.getKey();
			if (paramImportDialog.importedProject.hasDataLogger(theirKey))
			{
				matchedNames.add(theirKey);
				Datalogger matchedDatalogger = paramImportDialog.importedProject.findNode(theirKey);
				// A shared logger whose settings all match gets "No" as the last argument, which
				// locks its row as selected; any difference yields "Yes" and an enabled checkbox,
				// unselected at first.
				if (configsMatch(currDatalogger, matchedDatalogger))
				{
					addComparisonRow(theirKey, currDatalogger.getName(), "Yes", "Yes", "No");
				}
				else
				{
					addComparisonRow(theirKey, currDatalogger.getName(), "Yes", "Yes", "Yes");
				}
			}
			else
			{
				// Only in the existing project: the blank last argument also locks the checkbox,
				// but ImportClickListener skips the key because the imported project lacks it.
				addComparisonRow(theirKey, currDatalogger.getName(), "Yes", "No", "  ");
			}
		}
		
		iterator = paramImportDialog.importedProject.getDataLoggers().iterator();
		while(iterator.hasNext())
		{
			Datalogger importedDatalogger = (Datalogger)iterator.next();
			String importedKey = importedDatalogger.getKey();
			if (!matchedNames.contains(importedKey))
			{
				// Only in the imported project: the checkbox is locked selected, so on Import its
				// folder is always moved across.
				addComparisonRow(importedKey, importedDatalogger.getName(), "No", "Yes", "  ");
			}
		}
	}

	/**
	 * Adds the six cells of one row in the column order of the no-argument HeaderPanel. A last
	 * argument equal to "Yes" marks a changed logger: its checkbox stays enabled and the button
	 * uses ViewChangesListener. Any other value disables the checkbox, forces it selected and uses
	 * ViewSettingsListener. The checkbox and the button both carry the key as their action
	 * command, which is how the listeners find the logger.
	 */
	private void addComparisonRow(String theirKey, String paramString2, String yesSelected, String secondYes, String noSelected)
	{
		JCheckBox localJCheckBox;
		(localJCheckBox = new JCheckBox()).setActionCommand(theirKey);
		add(localJCheckBox);


		add(new JLabel(theirKey));
		add(new JLabel(paramString2));
		add(new JLabel(yesSelected));
		add(new JLabel(secondYes));
		if (noSelected.equals("Yes"))
		{
			JButton localJButton;
			(localJButton = new JButton("View Changes")).setActionCommand(theirKey);
			localJButton.addActionListener(new ViewChangesListener(this));
			add(localJButton);
		}
		else
		{
			localJCheckBox.setEnabled(false);
			localJCheckBox.setSelected(true);
			JButton localJButton;
			(localJButton = new JButton("View Settings")).setActionCommand(theirKey);
			localJButton.addActionListener(new ViewSettingsListener(this));
			add(localJButton);
		}
		rowCount++;
	}

	
	/**
	 * Compares two configurations field by field and returns false at the first difference. Some
	 * fields count only when in use: the network address only in address mode, the single interval
	 * only in single-interval mode, and IP and port only for network connections. Data file names
	 * match ignoring case, and two null names match. Sensors must agree pairwise by position under
	 * Sensor.isSameSettings, so the same sensors in another order count as a difference.
	 */
	private static boolean configsMatch(Datalogger oldDatalogger, Datalogger newDatalogger)
	{
		if (!oldDatalogger.getName().equals(newDatalogger.getName())) return false;
		if (!oldDatalogger.getTotalReadings().equals(newDatalogger.getTotalReadings())) return false;
		if (oldDatalogger.isUseMemoryWrapping() != newDatalogger.isUseMemoryWrapping()) return false;
		if (!oldDatalogger.getDateFormat().equals(newDatalogger.getDateFormat())) return false;
		if (!oldDatalogger.getTimeFormat().equals(newDatalogger.getTimeFormat())) return false;
		if (oldDatalogger.isConnNetworkUseAddress() != newDatalogger.isConnNetworkUseAddress()) return false;
		if (oldDatalogger.isConnNetworkUseAddress() && 
				(oldDatalogger.getConnNetworkAddress() != newDatalogger.getConnNetworkAddress())) return false;
		if (oldDatalogger.isUseSingleInterval() != newDatalogger.isUseSingleInterval()) return false;
		if (oldDatalogger.isUseSingleInterval()) {
			if (oldDatalogger.getSingleInterval() != newDatalogger.getSingleInterval()) return false;
		}
		if (oldDatalogger.getConnDirectBaudRate() != newDatalogger.getConnDirectBaudRate()) return false;
		if (!oldDatalogger.getConnDirectPort().equals(newDatalogger.getConnDirectPort())) return false;
		if (!oldDatalogger.getConnType().equals(newDatalogger.getConnType())) return false;
		if (oldDatalogger.getConnType().equals(ConnectionType.NETWORK_CONNECTION))
		{
			if (!oldDatalogger.getConnNetworkIp().equals(newDatalogger.getConnNetworkIp())) return false;
			if (oldDatalogger.getConnNetworkPort() != newDatalogger.getConnNetworkPort()) return false;
		}
		if (!oldDatalogger.getDataCollectionType().equals(newDatalogger.getDataCollectionType())) return false;
		if (!oldDatalogger.getDataFileMode().equals(newDatalogger.getDataFileMode())) return false;
		String oldFileName = oldDatalogger.getDataFileName();
		String newFileName = newDatalogger.getDataFileName();
		if ((oldFileName == null && newFileName != null) || (oldFileName != null && newFileName == null)) return false;
		if (oldFileName != null) {
			if (!oldDatalogger.getDataFileName().equalsIgnoreCase(newDatalogger.getDataFileName())) return false;
		}
		if (!oldDatalogger.getDateCreated().equals(newDatalogger.getDateCreated())) return false;
		if (!oldDatalogger.getDateFormat().equals(newDatalogger.getDateFormat())) return false;
		if (!oldDatalogger.getLastCollectedDate().equals(newDatalogger.getLastCollectedDate())) return false;
		if (!oldDatalogger.getOutputDateFormat().equals(newDatalogger.getOutputDateFormat())) return false;
		if (!oldDatalogger.getStartTime().equals(newDatalogger.getStartTime())) return false;
		if (!oldDatalogger.getStopTime().equals(newDatalogger.getStopTime())) return false;
		if (!oldDatalogger.getTimeFormat().equals(newDatalogger.getTimeFormat())) return false;
		if (oldDatalogger.getUserPosition() != newDatalogger.getUserPosition()) return false;
		// Checked before the loop so that indexing newSensors by the old list's positions stays in
		// range.
		if (oldDatalogger.getSensors().size() != newDatalogger.getSensors().size()) return false;
		ArrayList oldSensors = oldDatalogger.getSensors();
		ArrayList newSensors = newDatalogger.getSensors();
		for(int i=0;i<oldSensors.size();i++) {
			Sensor oldS = (Sensor)oldSensors.get(i);
			Sensor newS = (Sensor)newSensors.get(i);
			if (!Sensor.isSameSettings(oldS, newS)) return false;
		}
		return true;
	}
	
}
