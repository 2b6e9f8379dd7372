/*
 * Starts the application and holds its shared state: main creates the single controller, whose
 * constructor finds folders through Windows registry queries and loads or creates the workspace
 * manager from files in the local application data folder. If no workspace becomes active, it
 * tries to adopt a config file from the install folder, and failing that it shows a workspace
 * selection dialog. Once help loads, HelpInitializer runs on the Swing event thread and sets
 * helpBroker and mainWindow, which the help methods and getMainWindow depend on. Both exit and
 * restart end the JVM.
 */
package com.valtabex.logview.controler;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.Preferences;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.dialogs.WorkspaceLauncher;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.DataFileCopier;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApplicationController 
{
	/**
	 * Package-visible so UncaughtExceptionLogger writes through the same log.
	 */
	static Log log = LogFactory.getLog(ApplicationController.class);
	
	/**
	 * Set by HelpInitializer, not here; null until that task has run on the event thread.
	 */
	MainWindow mainWindow = null;
	/**
	 * Assigned only after the constructor returns, so getInstance returns null during the whole
	 * startup sequence.
	 */
	private static ApplicationController instance = null;

	/**
	 * Install folder from the registry, defaulting to LocalAppData; later code appends a trailing
	 * separator to it in place.
	 */
	private String appFolder          = "";
	/**
	 * Per-user folder holding logViewConfig.xml and logViewConversions.xml.
	 */
	private String LocalAppData			= "";
	private String workspacesFolder 	= "";
	private String fileSeparator 	  = "";
	private String logViewFolder 	  = "";
	
	private WorkspaceManager workspaceManager = null;

	private int state = LoggingState.INITIAL;

	/**
	 * helpSet and helpBroker are package-visible because HelpInitializer reads the first and
	 * assigns the second.
	 */
	HelpSet helpSet = null;
	HelpBroker helpBroker;
	/**
	 * Maps a help tag to the component registered under it.
	 */
	private Hashtable helpedComponents = new Hashtable();

	private SerialLibraryLoader libraryLoader;
    
	private ApplicationController() 
	{
		// Installed first so uncaught exceptions from the rest of startup, on any thread, are
		// logged.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());

	    log.info("Starting LogView");
   
		reloadLibraryLoader();

		fileSeparator = System.getProperty("file.separator");
		logViewFolder = fileSeparator + "Valtabex" + fileSeparator + "LogView";

		new LogHolder();

		// With an empty default, a failed query leaves LocalAppData as only the LogView subpath.
		LocalAppData      = queryRegistry("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"", "");
		LocalAppData      = LocalAppData + logViewFolder;
		
		appFolder = queryRegistry("reg query \"HKLM\\Software\\LogView\" /v Path", LocalAppData);
		
		String commonDocsFolder  = queryRegistry("reg query \"HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Common Documents\"", "");
		workspacesFolder  = commonDocsFolder + logViewFolder + fileSeparator + "Workspaces";

		try 
		{
			// On failure, an administrative logViewConfig.xml in appFolder replaces any per-user
			// copy: the user's file is deleted, the admin file is moved into LocalAppData, and
			// loading is retried once.
			if (initWorkspaceManager() == true)
			{
				loadHelpSet();
			}
			else
			{
				try
				{
					boolean launchWorkspaceSelection = true;
					if (!appFolder.endsWith(fileSeparator))
					{
						appFolder = appFolder + fileSeparator ;
					}

					File adminFile = new File(appFolder + "logViewConfig.xml");
					File sourceFile = null;
					if (adminFile.exists() == true)
					{
						sourceFile = new File(LocalAppData + fileSeparator + "logViewConfig.xml");
						if (sourceFile.exists() == true)
						{
							sourceFile.delete();
							sourceFile = null;
						}
						File destinationFile = new File(LocalAppData);
						// renameTo returns false rather than throwing, and then the selection
						// dialog is shown.
						boolean fileMoved = adminFile.renameTo(new File(destinationFile, adminFile.getName()));
						if (fileMoved == true)
						{
							if (initWorkspaceManager() == true)
							{
								loadHelpSet();
								launchWorkspaceSelection = false;
							}
						}
					}

					if (launchWorkspaceSelection == true)
					{
						// If we got this far no valid workspace was activated so launch workspace selection
						WorkspaceLauncher workspaceDlg = new WorkspaceLauncher(this); 
					}
				}
				catch(Exception ex)
				{
					log.error("Exception in 'showWorkspaceSelection': " + ex.getMessage());
				}
			}
		}
		catch (Exception ex)
		{
			log.error("Error while loading configuration: " + ex.getMessage());
		}
	    
		// READY is set whether loading succeeded, failed or ended in the dialog.
		state = LoggingState.READY;
		new ConfigurationController();
	}
	
	// Queries a Windows registry string value, returning the default if it is not found
	private static String queryRegistry(String queryStr, String strDef)
    {
		// Reads all of the reg command's output and returns the trimmed text after the first
		// REG_SZ marker; for example, a line "Path    REG_SZ    C:\LogView" yields "C:\LogView".
		// No marker or any exception gives strDef.
		String returnStr = strDef;
		String strOsArch = System.getProperty("os.arch");
		
		Process p = null;
		try
	    {
    		p = Runtime.getRuntime().exec(queryStr);

    		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    		StringBuffer strBuffer = new StringBuffer("");
    		
	        int c;
    		while ((c = in.read()) != -1)
    		{
    			strBuffer.append((char)c);
    		}
    		
    		String tmpStr = strBuffer.toString();
    		int i = tmpStr.indexOf("REG_SZ");
    		if(i != -1)
    		{
    			returnStr = tmpStr.substring(i+6).trim();
    		}
    		else
    		{
    			// If not found then use default string
        		returnStr = strDef;
        		log.debug("Reg key not found, returning default string: " + strDef);
    		}
    		
			in.close();
	    }
	    catch (Exception ex)
	    {
    		log.debug("Exception in \"getRegistryStringValue\": " + ex.getMessage());
    		returnStr = strDef;
	    }
	    finally
	    {
	    	// All three process streams are closed and the process destroyed even when reading
	    	// threw.
	    	if (p != null)
	    	{
	    		closeQuietly(p.getInputStream());
	    		closeQuietly(p.getErrorStream());
	    		closeQuietly(p.getOutputStream());
	    		p.destroy();
	    	}
	    }
	    
	    return returnStr;
    }

	/**
	 * Swallows and logs any IOException; c must not be null.
	 */
	private static void closeQuietly(Closeable c)
	{
		try
		{
			c.close();
		}
		catch (IOException e)
		{
			log.debug("Exception while closing stream: " + e.getMessage());
		}
	}
	
	public final void reloadLibraryLoader() 
	{
		log.debug("reloadLibraryLoader");
		// Creates the loader once; later calls keep the existing one.
		if (null == libraryLoader)
			libraryLoader = new SerialLibraryLoader();
	}

	private void loadHelpSet() 
	{
		URL hsURL;
		ClassLoader loader = MainWindow.class.getClassLoader();

		try 
		{
			hsURL = HelpSet.findHelpSet(loader, "IdeHelp");
			helpSet = new javax.help.HelpSet(loader, hsURL);
		} 
		catch (Exception ee) 
		{
			System.out.println("Help Set IdeHelp not found");
			// Returning here skips scheduling HelpInitializer, so this call leaves helpBroker
			// unassigned.
			return;
		}
		catch (ExceptionInInitializerError ee) 
		{
			System.err.println("initialization error:");
			ee.getException().printStackTrace();
		}
		
		// Runs later on the event thread, after this method returns.
		SwingUtilities.invokeLater(new HelpInitializer(this));
	}

	public final void enableHelp(Component comp, String helpTag) 
	{
		// Hashtable.contains tests values, not keys, so the help key is bound only when comp is
		// not yet stored; either branch records the tag and binds it. Requires helpBroker from
		// HelpInitializer.
		if (helpedComponents.contains(helpTag) && !helpedComponents.contains(comp))
		{
			helpedComponents.put(helpTag, comp);
			helpBroker.enableHelpKey(comp, "top", helpSet, "javax.help.SecondaryWindow", "mainSW");
		}
		else if (!helpedComponents.contains(comp))
		{
			helpedComponents.put(helpTag, comp);
			helpBroker.enableHelpKey(comp, "top", helpSet, "javax.help.SecondaryWindow", "mainSW");
		}
		
		helpBroker.enableHelp(comp, helpTag, helpSet);
	}

	public final void enableButtonHelp(Component comp, String helpTag) 
	{
		helpBroker.enableHelpOnButton(comp, helpTag, helpSet);
	}

	public final void addHelpAction(AbstractButton button)
	{
	    // Shows help for the component that is the source of the action event.
	    button.addActionListener(new CSH.DisplayHelpFromSource(helpBroker));
	}

	public final static ApplicationController getInstance() 
	{
		return instance;
	}

	public final static MainWindow getMainWindow()
	{
		// Throws NullPointerException if called before main assigns instance.
		return instance.mainWindow;
	}

	public final static Preferences getPreferences()
	{
		return WorkspaceManager.getInstance().getPreferences();
	}

	public final void restart() 
	{
		// build command to restart this app
		String file = System.getProperty("java.home") + File.separator + "bin" + File.separator + "javaw";
		// Relies on appFolder already ending with a separator; the current JVM exits whether or
		// not the new process starts.
		String link = appFolder + "LogView.jar";

		ArrayList<String> command = new ArrayList<String>();
		command.add(file);
		command.add("-jar");
		command.add(link);
		ProcessBuilder builder = new ProcessBuilder(command);

		try 
		{
			log.debug("Restarting LogView");
			builder.start();
		}
		catch (IOException e) 
		{
			String errString = "\n\t" + e.toString();

			for ( StackTraceElement ste : e.getStackTrace() )
				errString += "\n\t\t" + ste.toString();

			log.debug("Exception while restarting LogView: " + errString);
		}

		System.exit(0);
	}

	/**
	 * Point of application start.
	 */
	public static void main(String[] args) 
	{
		// make application information instance
		instance = new ApplicationController();
	}

	private boolean initWorkspaceManager() 
	{
	    String tmpLocalAppData = LocalAppData;
	        // Both paths sit in LocalAppData; appFolder also gains a trailing separator that stays
	        // in the field.
	        if (!tmpLocalAppData.endsWith(fileSeparator))
	            tmpLocalAppData += fileSeparator ;
	    String configFile = tmpLocalAppData + "logViewConfig.xml"; // contains projects
	    String conversionFile = tmpLocalAppData + "logViewConversions.xml"; // contains base converisons
		log.debug("LogView Conversion File: " + conversionFile);
	    
	        if (!appFolder.endsWith(fileSeparator))
	            appFolder += fileSeparator ;
	        log.debug("Application Folder: " + appFolder);

		File sourceFileHandler = new File(conversionFile);
		
		// Check for this file and if it doesn't exist copy the backup in the application folder
		if (sourceFileHandler.exists()==false)
		{
			log.debug("logViewConverson.XML does NOT exist!");
			// Try copying another from the global application folder
			sourceFileHandler = new File(appFolder + "logViewConversions.xml");
			log.debug("Backup LogView Conversion File: " + sourceFileHandler.getAbsolutePath());			
			if (sourceFileHandler.exists()==true)
			{
				log.debug("Backup logViewConverson.XML DOES exist!");
				log.debug("destinationFileHandler path: " + conversionFile);
				log.debug("sourceFileHandler path: " + sourceFileHandler.getAbsolutePath());
				DataFileCopier.copyFile(sourceFileHandler.getAbsolutePath(), conversionFile);
			}
			else
			{
				log.debug("logViewConverson.XML does NOT exist!");	
			}
		}
		else
		{
			File adminFileHandler = new File(appFolder + "logViewConversions.xml");
			// lastModified and length return 0 for a missing file, so without an admin copy the
			// local file is kept. Example: an older local file is replaced by a 12000-byte admin
			// file but not by an 8000-byte one.
			if (sourceFileHandler.lastModified() < adminFileHandler.lastModified())
			{
				// The user's copy is older than the administrative folder copy so overwrite with the administrative file
				if(adminFileHandler.length() > 10000)
				{
					// The administrative file seems OK so go ahead and overwrite the older local version
					sourceFileHandler.delete();
					DataFileCopier.copyFile(adminFileHandler.getAbsolutePath(), conversionFile);
				}
			}			
		}
			
	    try
	    {
	        workspaceManager = WorkspaceManager.load(configFile, conversionFile);

			// Null means nothing could be loaded, so a fresh manager is created at configFile.
			if (null == workspaceManager)
			{	
				log.debug("Could not initialize workspace manager, creating new from:\n\t" + configFile);
	            workspaceManager = WorkspaceManager.create(configFile, conversionFile);
			}
            else if (workspaceManager.getConversions().size() == 0)
            { 	// reload conversions, something is wrong
				log.debug("No valid conversions in logViewConverson.XML");
				// Try loading from another place
				sourceFileHandler = new File(appFolder + "logViewConversions.xml");
				log.debug("Backup LogView Conversion File: " + sourceFileHandler.getAbsolutePath());
				if (sourceFileHandler.exists()==true)
				{
					log.debug("Backup logViewConverson.XML DOES exist!");
					log.debug("destinationFileHandler path: " + conversionFile);
					log.debug("sourceFileHandler path: " + sourceFileHandler.getAbsolutePath());
					DataFileCopier.copyFile(sourceFileHandler.getAbsolutePath(), conversionFile);
					workspaceManager.reloadConversions(conversionFile);
	            }
				else
				{
					log.debug("Valid logViewConverson.XML does NOT exist!");
			    }
            }
	    }
	    catch (ConfigParseException e)
	    {
            log.error("Error starting application: " + e.getMessage());
	        return false;
	    }

           // Success needs an active workspace; a freshly created manager without one returns
           // false.
           if (null == workspaceManager || null == workspaceManager.getActiveWorkspace())
	        return false;

        // at this point we have a valid workspace
        
		log.debug("Created workspace manager and found valid workspace.");
		return true;
	}

	public final void openWorkspace(String name) 
	{
		workspaceManager.activate(name);
		// Reschedules HelpInitializer, which recreates the broker and reloads the explorer.
		loadHelpSet();
	}

	public final int getState() 
	{
		return state;
	}

	public final void setState(int state) 
	{
		this.state = state;
	}

	public final void exit() 
	{
		try 
		{
			mainWindow.setVisible(false);

			DataLogger logger = ConfigurationController.getConfig();
			if (null != logger && logger.isConnected()) 
			{
				logger.disconnect();
				// Spins until the logger reports disconnected, so the workspace is saved only
				// after the connection ends.
				while (logger.isConnected())
					Thread.yield();

				UiUtil.hideLoadingPanel(mainWindow.getClass().getName());
			}

			log.debug("Saving workspace on exit");
			workspaceManager.getActiveWorkspace().save();
			workspaceManager.savePreferences();

		    log.debug("Workspace saved on exit");
		} 
		catch (ConfigParseException e) 
		{
		    // A save failure is logged and the JVM still exits.
		    log.error("Error exiting application - failed to save workspace: ", e);
		}
 
		System.exit(0);
	}

	public final WorkspaceManager getWorkspaceManager() 
	{
		return workspaceManager;
	}

	public final String getAppFolder() 
	{
		return appFolder;
	}
	
	public final String getLocalAppData() 
	{
		return LocalAppData;
	}
	
	public final String getWorkspacesFolder()
	{
		return workspacesFolder;
	}
}
