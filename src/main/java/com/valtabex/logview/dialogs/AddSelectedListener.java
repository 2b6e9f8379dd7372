package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

final class AddSelectedListener implements ActionListener {
	private ExportDialog dialog;
	
	AddSelectedListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// get array selected row indexes
		int[] selectedIndexes = dialog.fileTable.getSelectedRows();
		// Sorted ascending and walked from the end, so removing a row never shifts an index still
		// to be handled. Names are added in reverse table order.
		Arrays.sort(selectedIndexes);
		
		// for each selected row
		for (int i = selectedIndexes.length-1; i >= 0; --i) {
			// add selected rows File Name column into the Selected model
			dialog.selectedModel.addElement(dialog.fileTable.getValueAt(selectedIndexes[i], 0));
			
			// remove from available table selected row
			dialog.exportTableModel.removeRow(selectedIndexes[i]);
		}
	}
}
