/*
 * Runs DataExporter.exportFiles off the Swing event thread and reports success as a Boolean.
 */
package com.valtabex.logview.util;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

final class ExportWorker extends SwingWorker
{
    private DataExporter exporter = null;
        
    ExportWorker(DataExporter exporter){
        super();
        this.exporter = exporter;
    }
    
    protected final void done(){
        try
        {
            @SuppressWarnings("unused")
			boolean status = (Boolean)get();
            //use status to determine if we were successful or not
        }
        catch(InterruptedException e) { e.printStackTrace(); }
        catch(ExecutionException e) { e.printStackTrace(); }
    }

    protected final Object doInBackground() throws Exception
    {
        // A cancelled export returns -1, which gives false; a data-error stop returns the negated
        // count, so it gives true when no file was exported yet.
        return exporter.exportFiles() >= 0;
    }
}
