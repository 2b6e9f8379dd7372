package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;

import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.datalogger.WorkspaceInfo;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.ExportWriter;

/**
 * Runs the export. Only if it reports success does it record every listed file in history.xml and
 * close the dialog.
 */
final class ExportActionListener  implements ActionListener {
	private ExportDialog dialog;
	
	ExportActionListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Export button actionPerformed() method
	 */
	public final void actionPerformed(ActionEvent e) {
		// run data export and on success
		if (runExport(dialog)) {
			// create date formatter for exportedDate string
			DateFormat df = new SimpleDateFormat("yyyyDDD HH:mm:ss");
			// One timestamp is shared by every file in this batch.
			String exportedDate = df.format(new Date());
			
			// get file names which was exported
			Object[] objectArray = dialog.selectedModel.toArray();
			
			try {
				// for each exported file do the following
				for (int i = 0; i < objectArray.length; i++) {
					String exportedFile = (String)objectArray[i];
					File file = new File(dialog.settings.getDataDirectory(), exportedFile);
					// The collect date recorded is the source file's modification time, in the
					// same format loadFileList parses back.
					String collectDate = df.format(new Date(file.lastModified()));
					
					// record export into the history
					recordExport(dialog, exportedFile, exportedDate, collectDate);
				}
				
				// set encoding to UTF-8
				dialog.history.setEncoding("UTF-8");	
				
				// save history
				dialog.history.save();
			} catch (ConfigurationException ex) {
				// The dialog still closes even if saving the history fails.
				ex.printStackTrace();
			}

			// exit export dialog 
			dialog.dispose();
		}
	}


	/**
	 * Export the files selected in the dialog with the chosen options
	 * @return true if the export was done, otherwise false
	 */
	private static boolean runExport(ExportDialog dialog) {
		// Each early return of false leaves the dialog open so the options can be corrected.
		boolean success = false;
		WorkspaceInfo info = null;
		
		// get state of the column headers checkbox
		boolean hasColumnHeaders = dialog.optionsPanel.isColumnHeaders();
		
		// if Add Report Info is on, build report information header
		if (dialog.optionsPanel.isMetaData())
			info = ExportWriter.buildReportInfo(dialog.settings);
		
		String dir;
		
		// if user forget to input export directory path
		if ((dir = dialog.optionsPanel.getFolder()) == null || dir.length() == 0){
			UiUtil.showWarning("Export failed. Enter export\ndirectory for data files.", "Export warning");
			return success;
		} else {  // user did input data directory path
			
			File destFolder = new File(dir);

			// if data directory does not exists warn user about it
			if (!destFolder.exists()) {
				UiUtil.showWarning("<html><b>Export folder does not exists!</b><br><br>Use the \"Browse\" button to select a valid export folder.", "Export warning");	
				return success;
			}

			// Options are stored in the settings before the selection check, so they are kept even
			// when no files are selected.
			dialog.settings.setExportLocation(dialog.optionsPanel.getFolder());
			dialog.settings.setExportOrdinalDate(dialog.optionsPanel.isSerialDate());
			dialog.settings.setExportFileFormat(dialog.optionsPanel.getFileFormat());
			dialog.settings.setExportSeparatorCharacter(dialog.optionsPanel.getSeparator());
			dialog.settings.setUseFileHeaders(dialog.optionsPanel.isColumnHeaders());
			dialog.settings.setExportMetaData(dialog.optionsPanel.isMetaData());
			
			// user didn't select files to export
			if (dialog.selectedModel.getSize() == 0) {
				UiUtil.showWarning("Export failed. No data files\nselected for export.", "Export warning");
				return success;
			} else {	
				String fileFormat = dialog.settings.getExportFileFormat();
				Object[] objectArray = dialog.selectedModel.toArray();
				ExportWriter writer = null;
				
				String separator = dialog.optionsPanel.getSeparator();
				String delimitedFormat = null;
				
				// is data file format is VDV create title line
				if (fileFormat.equals("VDV")) {
					DateStyle outputFormat = DateStyle.VDV;
					
					writer = new ExportWriter(dialog.dataLoggerObj, outputFormat, 
								TimeFormat.TF0_HHMM, "\r\n", false);
	            
					// Build timestamp format with appropriate separator character
					delimitedFormat = dialog.dataLoggerObj.buildHeader(outputFormat, TimeFormat.TF0_HHMM, 
							                                      ExportWriter.separatorFor(separator));
				} else { // not a VDV data file
					DateStyle outputFormat = null;
		            
					// The serial date option forces ORDINAL dates. Otherwise the logger's own date
					// format is used.
					if (dialog.optionsPanel.isSerialDate())
						outputFormat = DateStyle.ORDINAL;
					else
						outputFormat = dialog.dataLoggerObj.queryDateFormat();
		            
					writer = new ExportWriter(dialog.dataLoggerObj, outputFormat, dialog.dataLoggerObj.queryTimeFormat(), 
											  hasColumnHeaders, info);
		            
		            delimitedFormat = dialog.dataLoggerObj.buildHeader(outputFormat, 
							dialog.dataLoggerObj.queryTimeFormat(), 
							ExportWriter.separatorFor(separator));
				}
				
				// export each file ..
				int counter = 0;
				for (int i = 0; i < objectArray.length; i++) {
					
					String file = (String)objectArray[i];
					File inputFile = new File(dialog.settings.getDataDirectory(), file);

					// The output name is the input name cut at its last ".dat" plus the chosen
					// format's extension, e.g. "site1.dat" becomes "site1" followed by that
					// extension.
					int newFileNameSeparatorIndex = file.lastIndexOf(".dat");
					String outputFileName = file.substring(0, newFileNameSeparatorIndex) + 
											ExportWriter.getFileExtension(dialog.optionsPanel.getFileFormat());
					File outputFile = new File(dialog.optionsPanel.getFolder(), outputFileName);
					
					if (outputFile.exists()) {
						// ask user if he wants to overwrite file with the same name
						File folder = dialog.confirmOverwrite(outputFile);
						if (folder == null)
							continue;
						outputFile = folder;
					}

					// One writer instance serves all files, so errors are taken and reported after
					// each file.
					writer.exportFile(inputFile, outputFile, delimitedFormat);
					
					// Report any data errors during export of this file
					int errorCount = writer.takeErrorCount();
					if (errorCount > 0) {
						StringBuilder message = new StringBuilder();
						
						message.append("LogView encounted ");
						message.append(errorCount);
						message.append(" data errors while exporting \"");
						message.append(outputFile.getName());
						message.append("\".\nSee \"");
						message.append(System.getProperty("user.home"));
						message.append("\\LogView.log\" for more information.");
						
						UiUtil.showError(message.toString(), "Data export errors");
					}
	   		      
	   				// Write the VDV style summary information file
	   				if (fileFormat.equals("VDV")) 
	   					writer.writeSummary(outputFile.getName(), delimitedFormat);
	   							   		   		      
					// Replace separator character with user requested character.
					if (!separator.equals("Comma"))
						writer.replaceSeparator(outputFile, ExportWriter.separatorFor(separator));
					
					// update counter for messaging
					counter++;
				}

		
				// Counts only files actually written, so files skipped at the overwrite prompt are
				// left out. For example, 3 gives "Data export completed. 3 files exported."
				String str = (counter > 1) ? " files exported." : " file exported.";
				StringBuilder sd = new StringBuilder("Data export completed. ");
				sd.append(counter);
				sd.append(str);

				// set LastDataExport date  
				DateFormat df = new SimpleDateFormat("yyyyDDD HH:mm:ss");
				dialog.settings.setLastDataExportDate(df.format(new Date()));
				
				UiUtil.showError(sd.toString(), "Data export");
				success = true;
			}
		}
		
		return success;
	}

	/**
	 * Write into history.xml info for exported files
	 *  
	 * @param exportedFile name of the exported file
	 * @param exportedDate exported file date 
	 * @param collectDate collect date of the file
	 */
	@SuppressWarnings("unchecked")

	private static void recordExport(ExportDialog dialog, String exportedFile, String exportedDate, String collectDate) {
		List files = dialog.history.configurationsAt("Files.File");
		
		Iterator iter = files.iterator();
		
		while (iter.hasNext()) {
			HierarchicalConfiguration item = (HierarchicalConfiguration)iter.next();
			String name = item.getString("FileName");
			if ((name != null) && name.equals(exportedFile)) {
				item.setProperty("ExportDate", exportedDate);
				item.setProperty("CollectDate", collectDate);
				return;
			}
		}
		
		// The "(-1)" index creates a new File node; the next two keys, which have no index, attach
		// to the last File node. FileName must therefore be added first.
		dialog.history.addProperty("Files.File(-1).FileName", exportedFile);
		dialog.history.addProperty("Files.File.ExportDate", exportedDate);
		dialog.history.addProperty("Files.File.CollectDate", collectDate);
	}
	
}
