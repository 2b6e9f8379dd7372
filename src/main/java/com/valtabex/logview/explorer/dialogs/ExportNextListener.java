/*
 * Next/Export button handler that moves ExportDialog through its steps by editing the dialog's
 * fields directly. The first click saves the table selection, swaps in the options panel and
 * relabels the button Export. The second click checks the export folder, builds the progress panel
 * and a DataExporter, and starts an ExportMonitorWorker.
 */
package com.valtabex.logview.explorer.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.DataExporter;

final class ExportNextListener implements ActionListener {
	
	final ExportDialog dialog;
	
	ExportNextListener(ExportDialog dialog) {
		this.dialog = dialog;	
	}
	
    public final void actionPerformed(ActionEvent ae) {
        if(dialog.selectionConfirmed) {
            String exportFolder;
            // Each warning returns early, leaving the dialog on the options step so the folder can
            // be corrected.
            if((exportFolder = dialog.folderPanel.getExportFolder()) == null || exportFolder.length() == 0) {
                UiUtil.showWarning("Export failed. Enter export\ndirectory for data files.", "Export warning");
                return;
            }
            File folder;
            if (!(folder = new File(exportFolder)).exists() ) {
                UiUtil.showWarning("<html><b>Export folder does not exists!</b><br>" + "<br>Use the \"Browse\" button to select a valid export folder.", "Export warning");
                return;
            }
            // The dialog is hidden while its content changes; removing the button panel leaves
            // neither Next nor Cancel during the export.
            dialog.setVisible(false);
            dialog.folderPanel.saveSettings();
            dialog.contentPane.remove(dialog.folderPanel);
            dialog.progressPanel = new ExportProgressPanel();
            dialog.contentPane.add(dialog.progressPanel, BorderLayout.NORTH);
            dialog.contentPane.remove(dialog.buttonPanel);
            dialog.pack();
            //start export .... 
            dialog.exporter = new DataExporter(dialog, dialog.projectName, dialog.loggers, dialog.selectedRows);
            dialog.exportCount = dialog.exporter.countPending();
            dialog.progressPanel.setMaximumFiles(dialog.exportCount);
            dialog.progressPanel.updateProgress(0);                
            // The worker is started before setVisible(true) because showing a hidden modal dialog
            // blocks until it is hidden again.
            ExportMonitorWorker worker = new ExportMonitorWorker(this);
            worker.execute();
            dialog.setVisible(true);
        } else {
            //leave here only dataloggers to be exported
            dialog.selectedRows = dialog.table.getSelectedRows(); 
            dialog.contentPane.remove(dialog.selectionPanel);                  
            dialog.folderPanel = new ExportOptionsPanel(dialog, dialog.loggers);
            dialog.contentPane.add(dialog.folderPanel, BorderLayout.NORTH);
            dialog.selectionConfirmed = true;
            dialog.pack();
            dialog.setVisible(true);
            //set button text "Export"            
            JButton abstractbutton = (JButton)ae.getSource();                
            abstractbutton.setText("Export");
        }
    }
    
    
}
