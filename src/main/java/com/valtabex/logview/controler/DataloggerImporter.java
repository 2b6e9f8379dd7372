package com.valtabex.logview.controler;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.dialogs.CompareConfigDialog;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Merges an imported copy of a datalogger (incoming) into the existing one (target), both its
 * configuration and its data files.
 */
public class DataloggerImporter
{
	private Datalogger target;
	private Datalogger incoming;
	private String fileSeparator = System.getProperty("file.separator");
	private static Log log = LogFactory.getLog(DataloggerImporter.class);

	public DataloggerImporter(Datalogger target, Datalogger incoming)
	{
		this.target = target;
		this.incoming = incoming;
	}

	/**
	 * Returns incoming unchanged when there is no target. Every other outcome returns null:
	 * nothing changed, models differ, the user cancelled, or the full replacement ran.
	 */
	public final Datalogger importDatalogger(TreeItem parent)
	{
		Datalogger loggerFailOut = null;
		
		// if there is no original to compare to, simply return the new logger as-is
		if (null == target)
		{
			return incoming;
		}

		boolean compareLogger = true;

		if(compareLogger == true)
		{
			compareLogger = isSameConfiguration();
		}
		
		// Counts as unchanged only when the configuration matches, sensor counts match, and every
		// incoming sensor has a same-key target sensor with the same settings. In addition, every
		// incoming .dat file must exist in the target with the same length. Extra target files are
		// ignored.
		if(compareLogger == true)
		{	
			// these loggers have identical configuration, but may have different data.

			boolean compareData = true;

			if(compareData == true)
			{	
				ArrayList<Sensor> targetSen = target.getSensors();
				ArrayList<Sensor> incomingSen = incoming.getSensors();
				
				// if they have different numbers of channels, they are different
				if(targetSen.size() != incomingSen.size())
				{
					compareData = false;
				}
				else
				{
					for(int i=0; i< incomingSen.size(); i++)
					{	
						Sensor temp = incomingSen.get(i);
						Sensor tempTarget = findMatchingChannel(temp, targetSen);

						// if no match found, the loggers are different
						if(tempTarget == null)
						{
							compareData = false;
							break;
						}
						
						// if the settings are different, it is considered a different logger
						if(Sensor.isSameSettings(temp, tempTarget)    == false)
						{
							compareData = false;
							break;
						}
					}
				}	
			}
			
			if(compareData == true)
			{	
				// we have matching loggers and channels, now we need to compare the data in the datafiles
				//  if both files exist - and have different lengths, then there is conflicting data

				String incomingFolder = incoming.getBasePath() + fileSeparator + "data";
				String[] incomingList = new File(incomingFolder).list();

				String targetFolder = target.getBasePath() + fileSeparator + "data";
				String[] targetList = new File(targetFolder).list();
				if (incomingList == null) incomingList = new String[0];
				if (targetList == null) targetList = new String[0];

				for(int i=0; i<incomingList.length; i++)
				{	
					if(incomingList[i].endsWith(".dat"))
					{	
						boolean found = false;
						
						for(int j=0; j<targetList.length; j++)
						{	
							if(targetList[j].equals(incomingList[i]))
							{
								// name matches, compare lengths
								File incomingFile = new File(incomingFolder + fileSeparator + incomingList[i]);
								File targetFile = new File(targetFolder + fileSeparator + targetList[j]);

								// if lengths do not match, then it is different
								if(targetFile.length()	!= incomingFile.length())
								{
									compareData = false;
									break;
								}

								// this data was already in the logger, we will only overwrite
								//  if the datafile has changed
								
								found = true;
								break;
							}	
						}
						
						// we still did not find the incoming data in the target list, fail
						if(found == false)
						{
							compareData = false;
							break;							
						}
					}	
				}	
			}
			
			if(compareData == true)
			{
				// return null to indicate no change in datalogger configuration
				return null;
			}
		}
		
		// A model mismatch aborts the import before any file is touched.
		if( target.getModel().equals(incoming.getModel()) == false)
		{
			UiUtil.showWarning("Datalogger models DO NOT MATCH. Import not possible!!", "Update problem");
			return null;
		}

		// Differing configurations need the user's confirmation. Cancelling leaves target and its
		// files unchanged.
		if(isSameConfiguration() == false)
		{ 
			boolean showDialog = true;
		
			if(showDialog == true)
			{
				CompareConfigDialog compareConfig = new CompareConfigDialog(ApplicationController.getMainWindow(), target, incoming);
				compareConfig.setVisible(true);
				
				if(compareConfig.isCancelled() == true)
				{	
					return null;
				}

				// The choices made in the compare dialogs live only in incoming; its file is
				// written here and its sensors once more after the folders are swapped below.
				try
				{
					incoming.save();
				}
				catch (ConfigParseException e)
				{
					log.debug("Problems saving imported datalogger - " + e.getMessage());
					UiUtil.showWarning("Imported datalogger could not be saved. Import not possible!!", "Update problem");
					return null;
				}
			}	
		}

		ArrayList<Sensor> targetSen = target.getSensors();
		ArrayList<Sensor> incomingSen = incoming.getSensors();
		
		for(int i=0; i< incomingSen.size(); i++)
		{	
			Sensor temp = incomingSen.get(i);
			Sensor tempTarget = findMatchingChannel(temp, targetSen);

			if(tempTarget == null)
			{
				// this channel does not exist in target, was changed in this logger
				break;
			}
		}

		String incomingFolder = incoming.getBasePath() + "data";	
		String[] incomingList = new File(incomingFolder).list();

		String targetFolder = target.getBasePath() + "data";
		String[] targetList = new File(targetFolder).list();
		if (targetList == null) targetList = new String[0];
		
		// File.list returns null for a missing or unreadable folder, which is treated as no files.
		int length = incomingList == null ? 0 : incomingList.length;

		// Check incoming data files against existing ones with the same name;
		//  confirm which version to keep when they differ
		for(int i=0; i<length; i++)
		{	
			if(incomingList[i].endsWith(".dat"))
			{	
				for(int j=0; j<targetList.length; j++)
				{	
					if(targetList[j].equals(incomingList[i]))
					{
						File temp = new File(incomingFolder + this.fileSeparator + incomingList[i]);
						File tempTarget = new File(targetFolder + this.fileSeparator + targetList[j]);
						
						// target file does not match incoming, ask whether to replace it					
						if(tempTarget.length()	!= temp.length())
						{
							java.util.Date dateTarget = new java.util.Date(tempTarget.lastModified());
							java.util.Date dateIncoming = new java.util.Date(temp.lastModified());

							int result = javax.swing.JOptionPane.showConfirmDialog(
									ApplicationController.getMainWindow(), 
									incomingList[i] + " already exists.\n " + 
									"Do you want to replace the existing file (size " + tempTarget.length() + ", last modified " + dateTarget.toString() + ")\n " +
									"with the imported file (size " + temp.length() + ", last modified " + dateIncoming.toString() + ")", 
									"Data file has changed", javax.swing.JOptionPane.YES_NO_OPTION,
									javax.swing.JOptionPane.QUESTION_MESSAGE, null);

							// 1 is NO_OPTION, meaning the user keeps the existing file. That file
							// is moved over the imported copy so it survives the folder swap
							// below. Answering YES leaves the imported file in place.
							if(result == 1)
							{
								// keep the existing file by moving it over the imported one
								boolean moved =  moveHistoryEntry(tempTarget, temp);

								if(moved == false)
								{
									javax.swing.JOptionPane.showMessageDialog(ApplicationController.getMainWindow(), "Problems importing " + incomingList[i]);
								}
							}
							
						}
						
						// do nothing if incoming file and target file are identical
						
						break;
					}	
				}	
			}	
		}
	
		//  move files either way since we are doing full configuration update
		String dest = target.getBasePath();

		// delete and recreate files in new location
		
		// first delete old files, then remove from old parent
		if(ProjectExplorer.deleteFolder(new File(dest)))
		{
			parent.delete(target);

			// rename improted logger folder to pre-existent folder location
			AppUtils.rename(new File(this.incoming.getBasePath()), dest);
			for (Sensor sensor : incomingSen)
			{
				try
				{
					sensor.save();
				}
				catch (ConfigParseException e)
				{
					log.debug("Problems saving imported sensor - " + e.getMessage());
				}
			}
			
			Datalogger logger = Datalogger.load(dest);

			try
			{
				// parent must be a NetworkGroup or a Project; any other type throws
				// ClassCastException.
				if(parent instanceof NetworkGroup)
				{	
					((NetworkGroup) parent).addDataLogger(logger);
				}
				else
				{ 	
					((Project) parent).addDataLogger(logger);
				}
	
				parent.save();
			}
			catch (ConfigParseException e)
			{
				log.debug("Problems adding/saving datalogger to project " + parent.getName() + " - " + e.getMessage());
			}
		}
	
		return loggerFailOut;
	}
	
	/**
	 * Replaces dest with source and copies the source's CollectDate and ExportDate history values
	 * onto dest's history entry. Both entries are looked up before any file moves. Returns false
	 * if source cannot be moved over dest.
	 */
	private static boolean moveHistoryEntry(File source, File dest)
	{
		HierarchicalConfiguration sourceDataSection = loadHistoryConfig(source.getPath(), source.getName());
		HierarchicalConfiguration destDataSection = loadHistoryConfig(dest.getPath(), dest.getName());
	
		try
		{
			if (!AppUtils.replaceFile(source, dest))
			{
				return false;
			}
			
			boolean ok = dest.exists();
			
			if(ok == true && sourceDataSection != null && destDataSection != null)
			{
				destDataSection.setProperty("CollectDate", (String)sourceDataSection.getProperty("CollectDate"));
				destDataSection.setProperty("ExportDate", (String)sourceDataSection.getProperty("ExportDate"));
			}
			
			return ok;
		}
		catch (SecurityException e)
		{
			log.debug(e.getMessage());
			return false;
		}			
	}
	
	/**
	 * The folder is the path up to and including the last separator. For example,
	 * "C:\L\data\a.dat" gives "C:\L\data\". Returns the first Files.File entry whose FileName
	 * matches, or null.
	 */
	private static HierarchicalConfiguration loadHistoryConfig(String masterPath, String fileName)
	{
		String configFolder = masterPath.substring(0, masterPath.lastIndexOf(File.separatorChar) + 1);		
        HierarchicalConfiguration config = AppUtils.loadConfig(configFolder, "history.xml");		
		if (config == null) return null;
		
		List<HierarchicalConfiguration> files = config.configurationsAt("Files.File");
		HierarchicalConfiguration foundFile = null;

		if(files.size() > 0)
		{
			for (HierarchicalConfiguration file : files)
			{
				if(fileName.equals(file.getString("FileName")))
				{
					foundFile = file;
					break;
				}
			}
		}

		return foundFile;
	}
	
	/**
	 * Matches by sensor key and returns the first hit, or null when no target sensor has that key.
	 */
	private static Sensor findMatchingChannel(Sensor temp, ArrayList<Sensor> targetSen)
	{
		Sensor incomingChannel = null;
		
		for(int j=0; j<targetSen.size(); j++)
		{
			Sensor tempTarget = targetSen.get(j);
			
			if(tempTarget.getKey().equals(temp.getKey()))
			{
				incomingChannel = tempTarget;
				break;
			}
		}
		
		return incomingChannel;
	}
  
  /**
   * Compares field by field and stops at the first difference. Total readings are compared only
   * for LC1 and LC2. The network address is compared only when address use is on. Either the
   * single interval or the interval list is compared, depending on the mode. The last collected
   * date is part of the configuration, so a logger collected again counts as changed. Only the
   * number of enabled sensors is compared, not which ones.
   */
  private boolean isSameConfiguration()
  {
	  boolean isSameConfiguration = true;

	  if (!AppUtils.equalsSafe(target.getKey(), incoming.getKey()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getName(), incoming.getName()))
	  {
		  isSameConfiguration = false;
	  }
	  else if ((LoggerModel.LC1 == target.getModel() || LoggerModel.LC2 == target.getModel())
		  && (target.getTotalReadings() != incoming.getTotalReadings()) )
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.isUseMemoryWrapping() != incoming.isUseMemoryWrapping())
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getDateFormat().name(), incoming.getDateFormat().name()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getTimeFormat().name(), incoming.getTimeFormat().name()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.isConnNetworkUseAddress() != incoming.isConnNetworkUseAddress())
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.isConnNetworkUseAddress()
		  && (target.getConnNetworkAddress() != incoming.getConnNetworkAddress()) )
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.isUseSingleInterval() != incoming.isUseSingleInterval())
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.isUseSingleInterval()
		  && (target.getSingleInterval() != incoming.getSingleInterval())) 
	  {
		  isSameConfiguration = false;
	  }
	  else if ((!target.isUseSingleInterval()) && !CompareConfigDialog.intervalsEqual(target.getLogIntervals(), incoming.getLogIntervals()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.getConnDirectBaudRate() != incoming.getConnDirectBaudRate())
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getConnDirectPort(), incoming.getConnDirectPort()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getConnNetworkIp(), incoming.getConnNetworkIp()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.getConnNetworkPort() != incoming.getConnNetworkPort())
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getConnType().name(), incoming.getConnType().name()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getDataCollectionType().toString(), incoming.getDataCollectionType().toString()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getDataFileMode().name(), incoming.getDataFileMode().name()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getDataFileName(), incoming.getDataFileName()))
	  {
		  isSameConfiguration = false;
	  }
	  else if(!AppUtils.equalsSafe(target.getLastCollectedDate(), incoming.getLastCollectedDate()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getOutputDateFormat().name(), incoming.getOutputDateFormat().name()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getStartTime(), incoming.getStartTime()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (!AppUtils.equalsSafe(target.getStopTime(), incoming.getStopTime()))
	  {
		  isSameConfiguration = false;
	  }
	  else if (target.getUserPosition() != incoming.getUserPosition())
	  {
		  isSameConfiguration = false;
	  }
	  else if(countEnabled(target.getSensors()) != countEnabled(incoming.getSensors()))
	  {
		  isSameConfiguration = false;
	  }

	  return isSameConfiguration;
   }
  
	/**
	 * A null list counts as zero.
	 */
	public static int countEnabled(ArrayList<Sensor> sensors) 
	{
		if (null == sensors)
			return 0;

		int count = 0; 
		
		for (Sensor sensor : sensors) 
		{
			if (sensor.isEnabled())
				++count;
		}
		
		return count;
	}
}
