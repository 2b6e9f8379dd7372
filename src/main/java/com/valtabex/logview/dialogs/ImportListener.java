package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * An Action Listener for the Compare Datalogger configurations dialog import button. Used to
 * process the actual import operation.
 * 
 *
 */
final class ImportListener implements ActionListener {

	private CompareConfigDialog dialog;

	ImportListener(CompareConfigDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Process a button click.
	 * Hide the dialog box, and process the import operation.
	 * @param e An action event
	 * <b>Used</b>: dialog.fieldNames, dialog.checkBoxes
	 * <b>Modified</b>: dialog.importedConfig
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// cancelled stays false on this path, so isCancelled reports an import.
		dialog.setVisible(false);
		// fieldNames and checkBoxes are read at the same index, which relies on them being added
		// in matching order. The sensor status row, the last name, has no check box and is not read.
		for (int i = 0; i < dialog.checkBoxes.size(); i++) {
			String key = (String)dialog.fieldNames.get(i);
			//check to see if logarithmic interval should be merged
			if ( (key.equals("Logarithmic Interval Length")) || (key.equals("Logarithmic Interval Iterations")) ) {
				ArrayList updatedIntervals = new ArrayList();
				int intervalCount = 0;
				key = (String)dialog.fieldNames.get(i);
				JCheckBox accept1 = (JCheckBox)dialog.checkBoxes.get(i);
				String key2 = (String)dialog.fieldNames.get(i+1);
				JCheckBox accept2 = (JCheckBox)dialog.checkBoxes.get(i+1);
				while ( (key.equals("Logarithmic Interval Length")) && (key2.equals("Logarithmic Interval Iterations")) ) {
					// An interval present on one side only is kept whatever the check boxes say.
					if (intervalCount >= dialog.importedConfig.getLogIntervals().size()) { //interval only in the existing configuration
						updatedIntervals.add(dialog.existingConfig.getLogIntervals().get(intervalCount)); //old one
					} else if (intervalCount >= dialog.existingConfig.getLogIntervals().size()) { //interval only in the imported configuration
						updatedIntervals.add(dialog.importedConfig.getLogIntervals().get(intervalCount)); //new one
					} else if ((!accept1.isSelected()) && (!accept2.isSelected())) { //keep the existing interval
						updatedIntervals.add(dialog.existingConfig.getLogIntervals().get(intervalCount)); //old one
					} else { //accept either or both as another new interval
						updatedIntervals.add(dialog.importedConfig.getLogIntervals().get(intervalCount)); //new one
					}
					//iterate, 2 rows, in existence, key, key2, and interval count
					i = i + 2;
					key = (String)dialog.fieldNames.get(i);
					accept1 = (JCheckBox)dialog.checkBoxes.get(i);
					key2 = (String)dialog.fieldNames.get(i+1);
					accept2 = (JCheckBox)dialog.checkBoxes.get(i+1);
					intervalCount++;
				}
				//add the list to the imported configuration
				dialog.importedConfig.setLogIntervals(updatedIntervals);
				
				//return the iterator back to someplace useable.
				i = i - 1;
				continue;
			}
			
			JCheckBox accept = (JCheckBox)dialog.checkBoxes.get(i);
			// A checked box keeps the imported value. An unchecked box copies the existing value
			// into the imported configuration.
			if (accept.isSelected()) //check box set for "use the new"; don't need to import existing item.
				continue;
			//Keep the existing value in the imported logger config.
			if (key.equals("ID")) {
				dialog.importedConfig.assignId(dialog.existingConfig.getKey());
			} else if (key.equals("Logger Name")) {
				dialog.importedConfig.setName(dialog.existingConfig.getName());
			} else if (key.equals("Readings total")) {
				dialog.importedConfig.setTotalReadings(dialog.existingConfig.getTotalReadings());
			} else if (key.equals("Memory wrapping")) {
				dialog.importedConfig.setUseMemoryWrapping(dialog.existingConfig.isUseMemoryWrapping());
			} else if (key.equals("Date format")) {
				dialog.importedConfig.setDateFormat(dialog.existingConfig.getDateFormat());
			} else if (key.equals("Time format")) {
				dialog.importedConfig.setTimeFormat(dialog.existingConfig.getTimeFormat());
			} else if (key.equals("Network status")) {
				dialog.importedConfig.setConnNetworkUseAddress(dialog.existingConfig.isConnNetworkUseAddress());
			} else if (key.equals("Network address")) {
				dialog.importedConfig.setConnNetworkAddress(dialog.existingConfig.getConnNetworkAddress());
			} else if (key.equals("Single interval")) {
				dialog.importedConfig.setUseSingleInterval(dialog.existingConfig.isUseSingleInterval());
				// Keeping the existing single-interval setting also brings its logarithmic
				// intervals when it does not use a single interval.
				if (!dialog.existingConfig.isUseSingleInterval()) {
					dialog.importedConfig.setLogIntervals(dialog.existingConfig.getLogIntervals());
				}
			} else if (key.equals("Scan Interval")) {
				dialog.importedConfig.setSingleInterval(dialog.existingConfig.getSingleInterval());
			} else if (key.equals("Baud Rate")) {
				dialog.importedConfig.setConnDirectBaudRate(dialog.existingConfig.getConnDirectBaudRate());
			} else if (key.equals("COM Port")) {
				dialog.importedConfig.setConnDirectPort(dialog.existingConfig.getConnDirectPort());
			} else if (key.equals("Network IP")) {
				dialog.importedConfig.setConnNetworkIp(dialog.existingConfig.getConnNetworkIp());
			} else if (key.equals("Network Port")) {
				dialog.importedConfig.setConnNetworkPort(dialog.existingConfig.getConnNetworkPort());
			} else if (key.equals("Connection Type")) {
				dialog.importedConfig.setConnType(dialog.existingConfig.getConnType());
			} else if (key.equals("Collection Type")) {
				dialog.importedConfig.setDataCollectionType(dialog.existingConfig.getDataCollectionType());
			} else if (key.equals("File Mode")) {
				dialog.importedConfig.setDataFileMode(dialog.existingConfig.getDataFileMode());
			} else if (key.equals("File Name")) {
				dialog.importedConfig.setDataFileName(dialog.existingConfig.getDataFileName());
			} else if (key.equals("Last Collection Date")) {
				dialog.importedConfig.setLastCollectedDate(dialog.existingConfig.getLastCollectedDate());
			} else if (key.equals("Output Date Format")) {
				dialog.importedConfig.setOutputDateFormat(dialog.existingConfig.getOutputDateFormat());
			} else if (key.equals("Start Time")) {
				dialog.importedConfig.setStartTime(dialog.existingConfig.getStartTime());
			} else if (key.equals("Stop Time")) {
				dialog.importedConfig.setStopTime(dialog.existingConfig.getStopTime());
			} else if (key.equals("User Position")) {
				dialog.importedConfig.setUserPosition(dialog.existingConfig.getUserPosition());
			} else if (key.equals("Sensors Defined")) {
				//no paired action.  this field is calculated, not set.
			}
		}
	}
}
