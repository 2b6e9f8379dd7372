package com.valtabex.logview.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FileFormatListener implements ItemListener {
    
    /** The dialog and encapsulated UI pieces that this listener applies to */
    private ExportPanel panel;
    
    FileFormatListener(final ExportPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // Determine the chosen file format - if VDV then disable some items in the dialog
        final boolean isVdv = this.panel.formatCombo.getSelectedItem().toString().equals("VDV");
        // A change fires both a DESELECTED and a SELECTED event. Both read the newly selected
        // item, so the same state is applied twice.
        this.panel.updateFormatState(isVdv);
    }
}
