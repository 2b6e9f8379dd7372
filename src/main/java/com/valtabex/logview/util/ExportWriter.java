package com.valtabex.logview.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.WorkspaceInfo;
import com.valtabex.logview.WorkspaceManager;

/**
 * Exports the text records of a data file to a destination file, reformatting the
 * date and time of each record for the chosen export format.
 */
public final class ExportWriter
{
    /**
     * log4jLogger is used only after initLogger(). Until then messages go to commonsLog, which is
     * created on first use.
     */
    private Log commonsLog = null;
    private Logger log4jLogger = null;
    private LineDataFile sourceFile;
    private LineDataFile destFile;
    private DataLogger logData;
    private DateStyle exportFormat;
    private TimeFormat timeFormat;
    private String destPath = null;
    private String lineSeparator = "\r\n";
    private int errorCount = 0;
    private boolean writeHeader;
    private WorkspaceInfo reportInfo = null;
    /**
     * Only the VDV constructor turns this on.
     */
    private boolean replaceNan = false;

    //-------------------------------------------------------------------------
    public ExportWriter(DataLogger logData, DateStyle exportFormat, TimeFormat timeFormat,
            boolean writeHeader, WorkspaceInfo reportInfo){

        // Report-info variant: lines end with CRLF and "---" is not replaced.
        this.logData = logData;
        this.exportFormat = exportFormat;
        this.timeFormat = timeFormat;
        this.writeHeader = writeHeader;
        this.reportInfo = reportInfo;
    }

    //-------------------------------------------------------------------------
    public ExportWriter(DataLogger logData, DateStyle exportFormat, TimeFormat timeFormat,
            String lineSeparator, boolean writeHeader){

        // VDV variant: no report lines, and "---" in each record becomes NAN.
        this.logData = logData;
        this.exportFormat = exportFormat;
        this.timeFormat = timeFormat;
        this.lineSeparator = lineSeparator;
        this.writeHeader = writeHeader;
        this.reportInfo = null;
        this.replaceNan = true;
    }
    
    //-------------------------------------------------------------------------
    public final void exportFile(File source, File destination, String ts){

        // Called before each file so the logger's file settings apply to that file.
        logData.applyFileSettings();
        
        // open the destination file here.
        try{
            // create an empty dest file in the specified dest dir
            // remove the file if it already exists
            if(destination.exists())
                destination.delete();

            // create the file
            destFile = new LineDataFile(destination.getCanonicalPath());
            // LineDataFile gives no error when the file can't be created.
            if(!destination.exists())
                throw new IOException("Unable to create " + destination);
            
            // add the report summary lines when requested
            if(reportInfo != null){
                // Five summary lines go before the column header when reportInfo is set.
                destFile.writeLine("Workspace:" + reportInfo.getWorkspace());
                destFile.writeLine("Project:" + reportInfo.getProject());
                destFile.writeLine("Scan Interval:" + reportInfo.getScanInterval());
                destFile.writeLine("Collection Date:" + reportInfo.getCollectionDate());
                destFile.writeLine("Number of Sensors:" + reportInfo.getSensorCount());
            }
            
            // Determine whether to place a column headers for the exported file
            if(writeHeader)
                destFile.writeLine(ts);
            
            // Set only when opening succeeds. On failure it keeps the previous file's path, which
            // writeSummary then uses.
            destPath = destination.getAbsolutePath();            

        }catch(IOException e){
            // Counted as an error for the caller, and no records are exported.
            logMessage(Level.ERROR, "Error opening destination file during file export", e);
            ++errorCount;
            destFile = null;
            return;
        }

        // Records are appended after any report lines and header.
        this.exportRecords(source);

        if(sourceFile != null)
            sourceFile.close();
        
        if(destFile != null)
            destFile.close();

        // zero out the data member variable references to avoid issues
        sourceFile = null;
        // Cleared so writeSummary and the next exportFile never write through a file left from
        // this one.
        destFile = null;
    }
    
    /**
     * Reads the whole file into memory and replaces every comma, including those in report and
     * header lines. println writes the platform line separator, so the original CRLF endings are
     * not kept.
     */
    public final void replaceSeparator(File f, String separatorChar){
        FileReader fileReader = null;
        PrintWriter printWriter = null;
        try{
            // build an in memory list of all entries in the file
            ArrayList rows = new ArrayList();

            fileReader = new FileReader(f);
            BufferedReader reader = new BufferedReader(fileReader);
            String line = reader.readLine();

            while(line != null)
            {
                line = line.replace(",", separatorChar);
                
                if(null != line)
                    rows.add(line);
                
                line = reader.readLine();
            }       
            reader.close();
            fileReader.close();
            
            // now write the rows back to the source file
            FileWriter fileWriter = new FileWriter(f, false);
            printWriter = new PrintWriter(fileWriter);

            for(int i = 0; i < rows.size(); i++)
            {
                String str = (String)rows.get(i);                
                printWriter.println(str);
            }
            
            printWriter.close();
            fileWriter.close();

        }
        catch(Exception e)
        {
            // A failure while writing can leave the file partly rewritten.
            logMessage(Level.ERROR, String.format("Problem opening/writing file, %s: ", f), e);
        }
        finally
        {
            try{
                if(fileReader != null)
                    fileReader.close();
            }catch(IOException e){
                // nothing more can be done here
            }
            if(printWriter != null)
                printWriter.close();
        }
    }

    
    /**
     * Returns the count and resets it to zero, so the caller must take it after each file to keep
     * counts per file.
     */
    public final int takeErrorCount(){
        int errs = errorCount;
        errorCount = 0;
        return errs;
    }
    
    /**
     * Returns the file extension that is appropriate to the export file format
     */
    public static String getFileExtension(String exportFormat){
        
        // VDV and DAT share ".dat". Matching is case-sensitive, and an unknown format yields "".
        if(exportFormat.equals("VDV"))
        {
            return(".dat");
        }
        else if(exportFormat.equals("CSV"))
        {
            return(".csv");
        }
        else if(exportFormat.equals("DAT"))
        {
            return(".dat");
        }
        else if(exportFormat.equals("TXT"))
        {
            return(".txt");
        }
        
        return("");
    }

    /**
     * Static variant: the project is the first one in the active workspace holding the logger's
     * key, and it is left unset when none does. The collection date is stored as-is.
     */
    public static WorkspaceInfo buildReportInfo(Datalogger logger)
    {
        WorkspaceInfo reportInfo = new WorkspaceInfo();
        
        // get the current workspace and loop to find which project has this logger.
        // we need to know the project name
        Workspace activeWkpc = WorkspaceManager.getInstance().getActiveWorkspace();

        // then fill in the report information fields of interest
        reportInfo.setWorkspace(activeWkpc.getName());
        
        // loop the projects and determine which one has this top level logger assigned
        Collection projs = activeWkpc.getProjects();
        for(Iterator iter = projs.iterator(); iter.hasNext();)
        {
            Project p = (Project)iter.next();
            if(p.hasDataLogger(logger.getKey()))
            {
                reportInfo.setProject(p.getName());
                break;
            }
        }

        
        // get the scan interval from the datalogger settings
        if(logger.isUseSingleInterval())
            reportInfo.setScanInterval(String.valueOf(logger.getSingleInterval()));
        else
            reportInfo.setScanInterval("Logarithmic");
        
        reportInfo.setCollectionDate(logger.getLastCollectedDate());
        
        // also need the number of active sensors on the logger, this number should have
        // been updated before calling this method...
        ArrayList sensors = logger.getSensors();
        if(sensors != null)
            reportInfo.setSensorCount(String.valueOf(sensors.size()));
        
        return reportInfo;
    }

    /**
     * Returns the text character for the given separator name
     */
    public static String separatorFor(String separator){
        
        // Matching is case-sensitive. Any other name falls back to a comma.
        if(separator.equals("Comma")){
            return(",");
        }else if(separator.equals("Semicolon")){
            return(";");
        }else if(separator.equals("Tab")){
            return("\t");
        }
        
        return(",");
    }

    //-------------------------------------------------------------------------
    private void logMessage(Level level, String message, Throwable e){
        // see if Log4j is used to output the messages, if so then use it.
        if(log4jLogger != null){
            if(e == null){
                log4jLogger.log(level, message);
            }else{
                log4jLogger.log(level, message, e);
            }
        }
        
        // otherwise use Apache commons logging
        else{
            if(commonsLog == null)
                commonsLog = LogFactory.getLog(this.getClass());

            // log4j levels are ERROR 40000, INFO 20000 and DEBUG 10000. Any other level, such as
            // WARN at 30000, is dropped on this path.
            switch(level.toInt()){
                case 40000:
                    if(e == null)
                        commonsLog.error(message);
                    else
                        commonsLog.error(message, e);
                    
                    break;
                    
                case 20000:
                    if(e == null)
                        commonsLog.info(message);
                    else
                        commonsLog.info(message, e);
                    
                    break;
                    
                case 10000:
                    if(e == null)
                        commonsLog.debug(message);
                    else
                        commonsLog.debug(message, e);
                    
                    break;

            }
        }
    }
    

    /**
     * Used to activate the log4j style logger for use by this class.
     */
    public final void initLogger(){
        // From now on every message goes to "reportsLogger" and commons logging is no longer used.
        log4jLogger = Logger.getLogger("reportsLogger");
    }
    
    /**
     * Creates a summary file for the data file of the given file name when used to export
     * the VDV format of current select export file (data file).
     */
    public final boolean writeSummary(String dataFileName, String timeHdr){

        // Header "Date, Time, Reading" gives lines "1:Date", "2:Time" and "3:Reading". A header
        // built with another separator stays one part.
        String[] hdr = timeHdr.split(",");

        // The name must contain a dot, or lastIndexOf returns -1 and substring throws. "site.dat"
        // gives "site.txt".
        String fileName = dataFileName.substring(0, dataFileName.lastIndexOf('.')) + ".txt";

        // Null until exportFile has opened a destination.
        if(destPath == null)
            return(false);
        
        // Keeps the directory part including its trailing separator.
        int index = destPath.lastIndexOf(File.separator);
        String filePath = destPath.substring(0, index + 1) + fileName;

        File f = new File(filePath);
        
        try{

            // remove the file if it already exists
            if(f.exists())
                f.delete();

            // create the file
            destFile = new LineDataFile(f.getCanonicalPath());

            // write one numbered line for each header column
            for(int i = 0; i < hdr.length; i++)
                destFile.writeParts(Integer.toString(i + 1) + ":" + hdr[i].trim(), lineSeparator);

            destFile.close();
            // This shares the destFile field, so it must not run while exportFile is in progress.
            destFile = null;
            
            return true;
            
        }catch(IOException e){
            logMessage(Level.ERROR, "Error opening file, " + f.getName() + ", during file export", e);
            if(destFile != null){
                destFile.close();
                destFile = null;
            }
            return false;
        }
    }

    //-------------------------------------------------------------------------
    private int exportRecords(File dataFile){

        // Counts lines read as reported by readLines, so invalid records are included.
        int lineCount = 0;
        try{
            // open the source file for reading
            sourceFile = new LineDataFile(dataFile.getCanonicalPath());
            // readLines hands each line to processRecord through ExportLineAdapter.
            lineCount = sourceFile.readLines(new ExportLineAdapter(this));

        }catch(IOException e){
            logMessage(Level.ERROR, "Unable to open source data file during export: ", e);            
        }catch(ReadException e){
            logMessage(Level.ERROR, "Unable to read source data file during export: ", e);
        }catch(Exception e){
        	logMessage(Level.ERROR, "Unable to read source data file during export: ", e);
        }

        logMessage(Level.INFO, "Exported data file: " + dataFile.getName() + ".  Total records exported: " + lineCount, null);
        return lineCount;
    }

    /**
     * Runs once per source line while destFile is open.
     */
    protected final void processRecord(String line){

        if(replaceNan){
	        // Each run of three dashes is replaced, e.g. "----" becomes "NAN-".
	        line = line.replaceAll("---", "NAN");
        }
        try{
	     	// reformat the record's date/time parts for the export format
	       	String record = logData.buildTimestamp(line, exportFormat, timeFormat);	
	  
	        // A null result counts as an error. Exceptions are logged and counted.
	        if(record != null){
	            destFile.writeParts(record, lineSeparator);

	        }else{  // record is invalid for some reason
	            // increment error count var for later notification to user
	            ++errorCount;
	        }

        }catch(Exception e){
            logMessage(Level.ERROR, "Problem with record: " + line + " ; " + e.getMessage(), null);
            ++errorCount;
        }
    }

}  // end of ExportWriter class
