/*
 * Returns every file in the export selection to the end of the available-files table, then empties
 * the selection.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveAllListener implements ActionListener {
	private ExportDialog dialog;
	
	RemoveAllListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		Object[] objectArray = dialog.selectedModel.toArray();	
		
		// for each item in the object array do the following
		for (int i = 0; i < objectArray.length; i++) {
			String file = (String)objectArray[i];
			
			String collectDate = "";
			
			// The first row loaded at dialog start whose name ends with this file name supplies
			// the collected date; no match leaves it empty.
			for (int x = 0; x < dialog.rows.length; x++) {
				if (dialog.rows[x][0].endsWith(file)) {
					collectDate = dialog.rows[x][1];
					break;
				}
			}
			
			// Only name and collected date are given, so the re-added row's Exported cell gets no
			// value.
			String rowData[] = new String[2];
			rowData[0] = (String)objectArray[i];
			rowData[1] = collectDate;
			dialog.exportTableModel.addRow(rowData);
		}
		
		dialog.selectedModel.clear();
	}
}
