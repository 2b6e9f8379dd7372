/*
 * Moves the names highlighted in the export selection back into the available-files table. It then
 * clears the list model and refills it with the names that were not highlighted, keeping their
 * original order.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

final class RemoveSelectedListener implements ActionListener {
	private ExportDialog dialog;
	
	RemoveSelectedListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		Object[] objectArray = dialog.selectedList.getSelectedValues();
		// This working copy of the whole selection loses each highlighted name, and what is left
		// becomes the new selection.
		ArrayList selectedNames = new ArrayList(Arrays.asList(dialog.selectedModel.toArray()));
		
		// for each selected row in selected models list do the following
		for (int i = objectArray.length - 1; i >= 0; --i) {
			String fileName = (String)objectArray[i];
			
			String collectDate = "";
			
			// As when removing all, the first loaded row whose name ends with this one gives the
			// collected date.
			for (int x = 0; x < dialog.rows.length; x++) {
				if (dialog.rows[x][0].endsWith(fileName)) {
					collectDate = dialog.rows[x][1];
					break;
				}
			}
			
			String rowData[] = new String[2];
			rowData[0] = (String)objectArray[i];
			rowData[1] = collectDate;

			dialog.exportTableModel.addRow(rowData);
			// `remove(Object)` drops only the first equal entry.
			selectedNames.remove(objectArray[i]);

		}		
		
		dialog.selectedModel.clear();
		
		for (Iterator iter = selectedNames.iterator(); iter.hasNext();)
			dialog.selectedModel.addElement(iter.next());
	}
}
