package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareCancelListener implements ActionListener {
    
    /** The dialog and encapsulated UI pieces that this listener applies to */
    private FirmwareUpdateDialog dialog;
    
    FirmwareCancelListener(final FirmwareUpdateDialog dialog) {
        this.dialog = dialog;
    }
    
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // An empty path means no firmware was chosen. FirmwareOkListener leaves the same value on
        // failure.
        this.dialog.path = "";
        this.dialog.dispose();
    }
}
