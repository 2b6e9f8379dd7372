/*
 * Moves every file name from the available-files table into the export selection list, then
 * empties the table; an empty table does nothing.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddAllListener implements ActionListener {
	private ExportDialog dialog;
	
	AddAllListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (dialog.exportTableModel.getRowCount() > 0) {
			int counter = dialog.exportTableModel.getRowCount();
			
			for (int i = 0; i < counter; i++) {
				dialog.selectedModel.addElement(dialog.exportTableModel.getValueAt(i, 0));
			}
			
			dialog.fileTable.removeAll();
			dialog.fileTable.updateUI();
			// clear the table of available files (remove them all)
			int rows = dialog.exportTableModel.getRowCount();
			// Rows are removed from the last index down, so the remaining indexes stay valid as
			// the model shrinks.
			for (int i = rows - 1; i >= 0; --i)
				dialog.exportTableModel.removeRow(i);	
		}
	}
}
