/*
 * Cancel handler for ExportDialog that disposes the dialog at whichever step it has reached.
 */
package com.valtabex.logview.explorer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportCancelListener implements ActionListener { 
	
	private ExportDialog dialog = null;
	
	ExportCancelListener(ExportDialog dialog) {
		this.dialog = dialog;	
	}
	
    public final void actionPerformed(ActionEvent ae) {
        dialog.dispose();
    }    
    
    
}
