/*
 * Disposes the datalogger dialog when its Ok button fires, which ends the modal setVisible call in
 * that dialog's constructor.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDataloggerListener implements ActionListener {
    private DataloggerDialog dialog;

    CloseDataloggerListener(DataloggerDialog dataloggerDialog) {
        this.dialog = dataloggerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
