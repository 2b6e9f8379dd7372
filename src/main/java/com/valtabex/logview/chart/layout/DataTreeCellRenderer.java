/*
 * Renders project-explorer tree nodes with an icon and a tooltip, chosen by the type of each
 * node's configuration object. A Datalogger node gets one of three icons, decided by its data
 * directory and the history.xml file in it, which lists downloads with collect and export times.
 * Those entries are sorted newest first with HistoryDateComparator and tested with
 * isExportPending. A node matching none of the five types keeps the icon set by the superclass
 * call.
 */
package com.valtabex.logview.chart.layout;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.util.AppUtils;

import java.awt.Component;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * The icons are supplied once by the constructor and reused for every cell; workspaceOpenIcon
	 * is used only as the open-folder icon for workspace nodes.
	 */
	private Icon workspaceOpenIcon, workspaceIcon, projectIcon, loggerIcon, networkIcon, sensorIcon, exportedIcon, pendingIcon;
	/**
	 * Static and not private so that HistoryDateComparator can log through it.
	 */
	protected static Log log = LogFactory.getLog(DataTreeCellRenderer.class);  

	public DataTreeCellRenderer(Icon workspaceOpenIcon, Icon workspaceIcon, Icon projectIcon, 
			Icon loggerIcon, Icon sensorIcon, Icon networkIcon, Icon exportedIcon, Icon pendingIcon) {
		this.workspaceOpenIcon = workspaceOpenIcon;
		this.workspaceIcon = workspaceIcon;
		this.projectIcon = projectIcon;
		this.loggerIcon = loggerIcon;
		this.sensorIcon = sensorIcon;
		this.networkIcon = networkIcon;
		this.exportedIcon = exportedIcon;
		this.pendingIcon = pendingIcon;
    }	
	
	
	/**
	 * Calls the superclass first so text, selection colours and default icon are set, then
	 * overrides icon and tooltip; value must be an InfoTreeNode or the cast fails.
	 */
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
		super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );        
		InfoTreeNode node = (InfoTreeNode) value;
		String filesep = System.getProperty("file.separator");
		if (node.getConfig() instanceof Project) {
			setIcon(projectIcon);
			setToolTipText("Project - " + node.getConfig().getDisplayName());
		}
		else if (node.getConfig() instanceof Datalogger) {
			Datalogger d = (Datalogger) node.getConfig(); 
			String dname = node.getConfig().getDisplayName(); 			
			File dfile = null;
			SimpleDateFormat fIn = new SimpleDateFormat("yyyyDDD HH:mm:ss");
			// A missing data directory or one with no .dat files gives loggerIcon; .dat files with
			// no loadable history.xml give exportedIcon; otherwise the sorted history decides.
			if ((dfile = new File(d.getDataDirectory())).exists()) {
				//check for data files in the data directory
				if (dfile.list(new DataFileFilter()).length  > 0) {
					XMLConfiguration history = null;
					if ((history = AppUtils.loadConfig(d.getDataDirectory(), "history.xml")) != null) {
								List sortedfiles = history.configurationsAt("Files.File");
								// Sorting newest first puts the latest download at index 0, so
								// that entry is checked alone before the older entries are scanned
								// from index 1.
								Collections.sort(sortedfiles, new HistoryDateComparator());								
								//check if the latest download is pending export
								if ((sortedfiles.size() <= 0) || !isExportPending(
										((HierarchicalConfiguration)sortedfiles.get(0)).getString("CollectDate"), 
										((HierarchicalConfiguration)sortedfiles.get(0)).getString("ExportDate"))) {
		  							  //look for downloads yet not exported										
									  boolean pendingFound = false; 
									  // Reached when the history is empty or its newest entry is
									  // not pending; the first older pending entry found switches
									  // to pendingIcon and ends the loop.
									  for(int i=1; i < sortedfiles.size(); i++)  {
										   HierarchicalConfiguration file;
									  	   file = (HierarchicalConfiguration)sortedfiles.get(i);									  	   
									  	   if (isExportPending(file.getString("CollectDate"), file.getString("ExportDate"))) {
									  		   pendingFound = true;
									  		   break;
									  	   }									  		   
									  }
									  if (pendingFound)
										  setIcon(pendingIcon);
									  else
										  setIcon(loggerIcon);
								} else {
									// The newest download is pending export, and this branch sets
									// exportedIcon.
									setIcon(exportedIcon);									
								}
						} else 
							setIcon(exportedIcon);
				} else 
					setIcon(loggerIcon);
			} else
				setIcon(loggerIcon);
			setToolTipText("Logger - " + node.getConfig().getDisplayName());
		}
		else if (node.getConfig() instanceof Sensor) {
			setIcon(sensorIcon);
			setToolTipText("Sensor - " + node.getConfig().getDisplayName());
		}
		else if (node.getConfig() instanceof NetworkGroup) {
			setIcon(networkIcon);
			setToolTipText("Network group - " + node.getConfig().getDisplayName());
		}
		else if (node.getConfig() instanceof Workspace) {
			setIcon(workspaceIcon);
			// These setters change the shared renderer itself, so the workspace folder icons stay
			// in place for cells drawn later.
			setClosedIcon(workspaceIcon);
			setOpenIcon(workspaceOpenIcon);
			setToolTipText("Workspace - " + node.getConfig().getDisplayName());
		}        		
		return this;
	}
	
	
	/**
	 * Returns true when the export date is null or unparsable, or the collect time is strictly
	 * after the export time; an unparsable collect date returns false and equal times return
	 * false. Dates are a four-digit year, day of year and 24-hour time.
	 */
	private static boolean isExportPending(String collect, String export) {
	    SimpleDateFormat fIn = new SimpleDateFormat("yyyyDDD HH:mm:ss");  	  	
  	    //date to compare
    	Date dCollect = null;
    	Date dExport = null;
    	try {
        	dCollect = fIn.parse(collect);
        } catch (ParseException e) {
        	return false;
        }
    	try {
        	if (export == null)
        		return true;
        	dExport = fIn.parse(export);
        } catch (ParseException e) {
        	return true;
        }
    	if (dCollect.getTime() > dExport.getTime()) 
    		return true;
    	else
    		return false;
    }
}
