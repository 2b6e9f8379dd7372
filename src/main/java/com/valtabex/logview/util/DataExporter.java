package com.valtabex.logview.util;

import com.valtabex.logview.Preferences;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.datalogger.WorkspaceInfo;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.chart.layout.UiUtil;

import java.awt.Component;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exports files from the project explorer
 */
public final class DataExporter {

    private boolean exportAll = false;
    private boolean includeHeader = false;
    private boolean includeMeta = false;
    private boolean ordinalDates = false;
    /**
     * Set only by cancel(). exportFiles checks it before each logger and each file, so a file
     * already being written runs to the end.
     */
    private volatile boolean cancelled = false;

    /**
     * volatile because the worker thread writes these and other threads read exportedCount through
     * getExportedCount.
     */
    private volatile int exportedCount = 0;
    private volatile String exportLocation = null;
    private String exportFormat = null;  // format chosen by user.  one of DAT, CSV, TXT, VDV
    private String separator = null;
    private String projectName = null;
    
    private SwingWorker worker = null;
    private Component parent = null;
    
    private ArrayList loggers = new ArrayList();

    private Log log = LogFactory.getLog(ProjectExplorer.class);

    //-------------------------------------------------------------------------
    public DataExporter(Component parent, String projectName, ArrayList allLoggers, int selectedLoggers[]){
        // Preferences are read once here. A later change to them does not affect this exporter.
        this.parent = parent;
        this.projectName = projectName;
        
        // load user export options from prefs
        Preferences prefs = WorkspaceManager.getInstance().getPreferences();
        exportLocation = prefs.get("ExportLocation", "");
        // The default of "All Data Files" means every file is exported unless the preference says
        // otherwise.
        exportAll = prefs.get("FilesToExport", "All Data Files").equalsIgnoreCase("All Data Files");
        ordinalDates = prefs.get("OrdinalDateExport", "false").equalsIgnoreCase("true");
        includeHeader = prefs.get("ColumnHeaderExport", "false").equalsIgnoreCase("true");
        includeMeta = prefs.get("MetaDataExport", "false").equalsIgnoreCase("true");
        boolean includeSettings = prefs.get("SensorSettingsExport", "false").equalsIgnoreCase("true");
        exportFormat = prefs.get("ExportFileFormat", "CSV");
        separator = prefs.get("SeparatorChar", "Comma");

        // Each index must be valid in allLoggers. A repeated index exports that logger twice.
        for(int index : selectedLoggers){
            loggers.add(allLoggers.get(index));
        }
    }

    /**
     * Returns the file to write, or null to skip this one. Option 0 overwrites, 1 asks for a new
     * location, 2 cancels, and any other value keeps exportFile.
     */
    private File resolveDestination(File exportFile){
        
        // build the modal dialog to ask user about the duplicate file
        String[] options = new String[] {"Overwrite", " Rename ", " Cancel "};
        int sel = UiUtil.askOption("File " + exportFile.getName() + " already exists!",
        		"Destination file exists!", options);
        switch(sel){
            case 1:  // rename: let the user pick another destination
                JFileChooser fc = new JFileChooser();
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                fc.setCurrentDirectory(exportFile);
                
                int option;
                // An exception from the dialog counts as cancel, so the file is skipped.
                try{
                    option = fc.showSaveDialog(parent);
                }catch(Exception e){
                    option = JFileChooser.CANCEL_OPTION;
                }
                if(option != JFileChooser.APPROVE_OPTION)
                    return null;
                else
                    return fc.getSelectedFile();
            case 2:
                return null;  // user clicked cancel
            default:
                return exportFile;  // keep the same and allow overwrite
        }
    }
    
    /**
     * Counts the files exportFiles would process, using the same rule: every file, or only those
     * whose ExportDate is missing or empty.
     */
    public final int countPending(){
        int filesFound = 0;
        
        for(Object o : loggers)  // for each of the selected loggers
        {
            Datalogger l = (Datalogger)o;
            // load the data file history for the logger
            XMLConfiguration history = AppUtils.loadConfig(l.getDataDirectory(), "history.xml");
            // if its empty, then create the config for use
            if(history == null)
                history = AppUtils.createConfig(l.getDataDirectory(), "history.xml");

            if(exportAll){  // then all files are pending
                filesFound += history.configurationsAt("Files.File").size();

            }else{
                // need to find the ones when ExportDate is *not set*
                List<HierarchicalConfiguration> files = history.configurationsAt("Files.File");
                for(HierarchicalConfiguration node : files)
                {
                    String d = (String)node.getProperty("ExportDate");
                    if(d == null || d.isEmpty())
                        ++filesFound;  // this is not exported yet!
                    // otherwise, skip the file
                }
            }
        }
        
        return filesFound;
    }

    public final void cancel(){
    	if(worker != null){
        	// Has no effect before start(). Only the worker from the latest start() is cancelled.
        	worker.cancel(true);
            cancelled = true;
    	}
    }

    public final void start(){
    	worker = new ExportWorker(this);
    	worker.execute();    	
    }

    /**
     * Call the data export writer for each selected data logger.
     */
    final int exportFiles(){
        // Returns -1 when cancelled. When a file has record errors it returns the negated count
        // exported so far. Otherwise it returns the total exported.
        int filesFound = 0;
        WorkspaceInfo rptInfo = null;  // will be set for each logger if use wants it included
        
        for(Object o : loggers)  // for each of the selected loggers
        {
            if(cancelled)
                return -1;

            Datalogger l = (Datalogger)o;
            
            // use the data file reader that is appropriate to the logger type
            DataLogger logData = DataLoggerFactory.create(l);
            
            // if user wants reports summary info, then get the info for the report here
            if(includeMeta)
                rptInfo = buildReportInfo(l);

            // load the data file history for the logger
            XMLConfiguration history = AppUtils.loadConfig(l.getDataDirectory(), "history.xml");
            // if its empty, then create the config for use
            if(history == null)
                history = AppUtils.createConfig(l.getDataDirectory(), "history.xml");

            // first build list of files
            List<HierarchicalConfiguration> files = history.configurationsAt("Files.File");
            // if configuration is to only export pending files, then remove the files that
            // already have an "ExportDate" property set
            if(! exportAll){
                List<HierarchicalConfiguration> filtered = new ArrayList<HierarchicalConfiguration>();
                for(HierarchicalConfiguration node : files){
                    String d = (String)node.getProperty("ExportDate");
                    if(d == null || d.isEmpty())
                        filtered.add(node);
                }
                files = filtered;
            }

            // get the header from the data logger as defined by the local settings
            // this needs to match the field printer, so use that as sample
            ExportWriter writer;
            String hdr = null;
            if(exportFormat.equals("VDV")) 
            {
                // VDV exports never include the column header
                includeHeader = false;
                DateStyle df = DateStyle.VDV;
                TimeFormat tf = TimeFormat.TF0_HHMM;
                // The VDV writer uses CRLF lines, replaces "---" with NAN and gets no report info.
                writer = new ExportWriter(logData, df, tf, "\r\n", includeHeader);
                hdr = logData.buildHeader(df, tf, ExportWriter.separatorFor(separator));

            }else{  // any of the other export formats ( DAT, CSV, TXT )
                // get the date format and time format that is set for this logger
                DateStyle df;
                if(ordinalDates)
                    df = DateStyle.ORDINAL;
                else
                    df = logData.queryDateFormat();
                
                // rptInfo is non-null only when includeMeta is set, so the report lines are
                // written only then.
                writer = new ExportWriter(logData, df, logData.queryTimeFormat(), includeHeader, rptInfo);
                hdr = logData.buildHeader(df, logData.queryTimeFormat(), ExportWriter.separatorFor(separator));
            }

            // before exporting, set up the date format for ExportDate setting, we eventually update the file history
            final DateFormat dateFormatter = new SimpleDateFormat("yyyyDDD HH:mm:ss");

            for(HierarchicalConfiguration node : files){
                // export each file to the destination dir
                if(cancelled){
                    return -1;
                }

                String fileName = node.getString("FileName");
                // open the dat file
                File source = new File(l.getDataDirectory(), fileName);
                
                // the destination file is a modification of source file name (.dat vs .csv etc)
                int dotIndex = fileName.lastIndexOf(".dat");
                // The name must contain ".dat"; otherwise the index is -1 and substring throws.
                // "site.dat" exported as CSV becomes "site.csv". An unknown format gives "site"
                // with no extension.
                String target = fileName.substring(0, dotIndex) + ExportWriter.getFileExtension(exportFormat);
                File dest = new File(exportLocation, target);

                // make sure a file by that name does not exist already at this location, if so ...
                if(dest.exists()){
                    // resolve the conflict by either overwriting, renaming or cancelling
                    dest = resolveDestination(dest);
                    // A skipped file gets no ExportDate, so it stays pending.
                    if(dest == null)
                        continue;  // file copy declined by user
                }
                
                // read/write the individual records in the file   
                writer.exportFile(source, dest, hdr);
                
                int errs;              
                // takeErrorCount resets the count. Returning here stops the whole export before
                // this file is dated and before this logger's history.xml is saved. For example, 3
                // files done and then errors gives -3.
                if((errs = writer.takeErrorCount()) > 0){
                    UiUtil.showError("LogView encounted " + errs + " data errors while " +
                    		"exporting \"" + dest.getName() + "\"." + 
                    		"\nSee \"" + System.getProperty("user.home") + "\\LogView.log\" " +
                    		"for more information.", "Data export errors");
                    
                    return (-exportedCount);  // put the thrd into listener state
                }
                
                // if we are exporting to the VDV format, then we also need to create summary file too.
                if(exportFormat.equals("VDV")){
                    // The summary file is written beside dest.
                    writer.writeSummary(dest.getName(), hdr);
                }
                
                // Export always writes commas first. The whole file is then rewritten with the
                // chosen separator.
                if(! separator.equals("Comma")){
                    writer.replaceSeparator(dest, ExportWriter.separatorFor(separator));
                }

                // a file export actually happened here, so do the following
                ++filesFound;
                // Updated after each file so getExportedCount shows progress during the run.
                exportedCount = filesFound;
                // update the data file history with today's date as the export date
                node.setProperty("ExportDate", dateFormatter.format(new Date()));
            }
            
            // record the export date on the logger
            String now = dateFormatter.format(new Date());
            // Set even when this logger had no files to export.
            l.setLastDataExportDate(now);
            
            // write config to the history.xml file
            history.setEncoding("UTF-8");

            try
            {
                // A failed save is logged and reported to the user. The new ExportDate values are
                // then not stored, so those files count as pending next time.
                history.save();
            }
            catch(ConfigurationException e1)
            {
                log.error("Error saving data file history for logger: " + l.getName(), e1);
                UiUtil.showError("LogView could not save the data file history for logger \"" +
                		l.getName() + "\".\nExported files may be exported again later.",
                		"Data export history");
            }

        } // end of the for loggers

        // The count covers all loggers together.
        return exportedCount;
    }
    
    public final int getExportedCount(){
    	return exportedCount;
    }
    
    /**
     * Unlike ExportWriter.buildReportInfo, the project name comes from the constructor. The
     * collection date is reformatted to the long locale form with a leading space, and becomes
     * empty when it cannot be parsed.
     */
    private WorkspaceInfo buildReportInfo(Datalogger logger)
    {
        final SimpleDateFormat src = new SimpleDateFormat ("yyyyDDD HH:mm:ss");
        final SimpleDateFormat tf = new SimpleDateFormat (" HH:mm:ss");
        DateFormat local = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault()); 
        WorkspaceInfo reportInfo = new WorkspaceInfo();
        
        // get the current workspace
        Workspace activeWkpc = WorkspaceManager.getInstance().getActiveWorkspace();

        // then fill in the report information fields of interest
        reportInfo.setWorkspace(activeWkpc.getName());
        reportInfo.setProject(projectName);
        
        // get the scan interval from the datalogger settings
        if(logger.isUseSingleInterval())
            reportInfo.setScanInterval(String.valueOf(logger.getSingleInterval()));
        else
            reportInfo.setScanInterval("Logarithmic");
        
        // the collection date is always written as a long date
        try{
            Date dtm = src.parse(logger.getLastCollectedDate());
            reportInfo.setCollectionDate(" " + local.format(dtm));
        }catch(ParseException e){
            reportInfo.setCollectionDate("");
        }
        
        // also need the number of active sensors on the logger, this number should have
        // been updated before calling this method...
        ArrayList sensors = logger.getSensors();
        // The sensor count is left unset when getSensors returns null.
        if(sensors != null)
            reportInfo.setSensorCount(String.valueOf(sensors.size()));
        
        return reportInfo;
    }
}
