package com.valtabex.logview.chart.layout;

import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.CountingProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Runs the full download off the event thread. The result decides whether the main window is
 * marked busy.
 */
public final class ProjectLoadWorker extends SwingWorker implements PropertyChangeListener {

	private DataLogger project;
	private CountingProgressMonitor result;
	
	public ProjectLoadWorker(DataLogger project) {
		this.project = project;
	}

    private Void loadProject() {
        //Initialize progress property.
        setProgress(0);
        try {
        	this.addPropertyChangeListener(this);
        	// A null monitor means nothing was started, so the window is set not busy; otherwise
        	// it is set busy. Any exception is logged and the window is set not busy.
        	result = project.downloadAllProgress();
        	if (result == null)
        		ApplicationController.getMainWindow().setDataAnchor(false);
        	else
        		ApplicationController.getMainWindow().setDataAnchor(true);
        } catch (Exception e) {    		
        	e.printStackTrace();
        	ApplicationController.getMainWindow().setDataAnchor(false);
        }
        return null;
    }
 
    /*
     * Executed in event dispatching thread
     */
    @Override
    public final void done() {
    }
    
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
	}
	
	@Override
    public final Object doInBackground() {
		return loadProject();
    }
		
}
