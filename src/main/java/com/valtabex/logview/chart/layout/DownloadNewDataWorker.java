/*
 * Background task that starts a new-data download on a DataLogger and marks the main window busy
 * or idle from the outcome. execute() runs doInBackground on a worker thread, which calls
 * loadProject; progress changes are only logged.
 */
package com.valtabex.logview.chart.layout;

import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.CountingProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadNewDataWorker extends SwingWorker implements PropertyChangeListener {

	private DataLogger project;
	private CountingProgressMonitor result;
	private Log logger = LogFactory.getLog(DownloadNewDataWorker.class);
	
	public DownloadNewDataWorker(DataLogger project) {
		this.project = project;
	}

    /**
     * Returns null, so get() yields null; the monitor returned by the download is kept in the
     * result field.
     */
    private Void loadProject() {
        //Initialize progress property.
        setProgress(0);
        try {
        	// Registers itself so that its own property changes, including progress, reach
        	// propertyChange.
        	this.addPropertyChangeListener(this);
        	// A null monitor means no download was started, so the window is set not busy.
        	// Exceptions are logged and the window is set not busy.
        	result = project.startDownloadNewData();
        	if (result == null) {
        		logger.debug("ENABLING BUTTONS FROM DOWNLOADNEWDATASK");
        		ApplicationController.getMainWindow().setDataAnchor(false);
        	}
        	else {
        		logger.debug("DISABLING BUTTONS FROM DOWNLOADNEWDATASK");
        		ApplicationController.getMainWindow().setDataAnchor(true);
        	}
        } catch (Exception e) {    		
        	logger.error("Starting the download of new data failed", e);
        	ApplicationController.getMainWindow().setDataAnchor(false);
        }
        return null;
    }
 
    /*
     * Executed in event dispatching thread
     */
    @Override
    public void done() {
    }
    
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only progress events are handled; the new value arrives as a boxed Integer and is only
		// logged.
		if (evt.getPropertyName().equals("progress")) {
			logger.debug("propertyChange");
			int progress = (Integer) evt.getNewValue();
			logger.debug("propertyChange: "+progress);
		}
	}
	
	@Override
    public Object doInBackground() {
		return loadProject();
    }
		
}
