/*
 * Shows a modal dialog comparing an existing project with an imported copy of it, and holds the
 * logic that merges one imported datalogger into its existing counterpart. The constructor stacks
 * a HeaderPanel summary, a HeaderPanel column header and a scrolling ComparisonPanel, then adds
 * Select all, Import and Cancel controls. The projects and the comparison panel are kept in
 * package fields that those panels and listeners read. mergeDatalogger, called from
 * ImportClickListener, copies settings and sensors, reconciles data files through both history.xml
 * files, and saves the result.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.chart.layout.WeightedGridLayout;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.UiTheme;

public class ProjectCompareDialog extends JDialog {

	/**
	 * Shared with ComparisonPanel, HeaderPanel and the listeners, which reach both projects
	 * through the dialog.
	 */
	Project existingProject = null;
	Project importedProject = null;
	/**
	 * Set in the constructor before the buttons exist, so ImportClickListener can scan its
	 * checkboxes.
	 */
	ComparisonPanel comparisonPanel = null;
	
	Log log = LogFactory.getLog(ProjectCompareDialog.class);

	public ProjectCompareDialog(Frame frame, Project existingProject, Project importedProject) {
		this(frame, existingProject, importedProject,  (byte)0);
	}

	private ProjectCompareDialog(Frame frame, Project existingProject, Project importedProject, byte data)
	{
		super(frame, "Compare Project Configurations", true);
		
		super.setIconImage(UiUtil.loadIcon("export_16_n.gif").getImage());
		// Centres the fixed 800 by 700 dialog on the owner frame; for example, a frame at x 100
		// with width 1000 gives x = 100 + 500 - 400 = 200.
		this.setBounds(
				frame.getBounds().x + (frame.getBounds().width / 2) - 400,
				frame.getBounds().y + (frame.getBounds().height / 2) - 350,
				800, 700);
		this.setResizable(false);
		this.existingProject = existingProject;
		this.importedProject = importedProject;

		Container c = this.getContentPane();
		c.setLayout(new BorderLayout());
		JPanel pnlTop = new JPanel();
		pnlTop.setLayout(new GridBagLayout());
		pnlTop.setPreferredSize(new Dimension(600,100));
		pnlTop.setMinimumSize(new Dimension(600,100));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.ipadx = 10;
		gbc.ipady = 2;
		pnlTop.setBackground(Color.WHITE);
		JLabel lblDatalogger = new JLabel("Update Verification Screen");
		lblDatalogger.setFont(UiTheme.boldFont);
		lblDatalogger.setMaximumSize(new Dimension(550, 25));
        lblDatalogger.setPreferredSize(new Dimension(550, 25));
        lblDatalogger.setSize(new Dimension(550, 25));
        pnlTop.add(lblDatalogger, gbc);
        gbc.ipadx = 20;
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.gridheight = 1;
        pnlTop.add(new JLabel("LogView has detected that the imported project configuration already exists in this workspace."), gbc);
        gbc.gridx = 0; gbc.gridy = 2;
        pnlTop.add(new JLabel("<html>Please check the parameters below and determine if there are any changes between the configurations. If there are changes <b>and</b><br>" +
        		"they are acceptable, then click [Import], otherwise click on [Cancel]"), gbc);
        gbc.gridy = 3;
        c.add(pnlTop, BorderLayout.PAGE_START);

        JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.ipadx = 10;
		constraints.ipady = 10;

		pnlCenter.setMinimumSize(new Dimension(700,500));
		pnlCenter.add(new HeaderPanel(this), constraints);

		constraints.gridy++;
		pnlCenter.add(new HeaderPanel(), constraints);

        this.comparisonPanel = new ComparisonPanel(this);
        // The scroll pane is at least 670 wide to fit the six columns and at most 435 high; a 600
        // by 900 panel, for example, yields a 670 by 435 viewport with a vertical scroll bar.
        Dimension dim = this.comparisonPanel.getPreferredSize();
        dim.width = Math.max(dim.width, 670);
        dim.height = Math.min(dim.height, 435);
        JScrollPane scrollPane = new JScrollPane(this.comparisonPanel);
        scrollPane.setPreferredSize(dim);
        scrollPane.setAutoscrolls(true);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        constraints.gridy++;
        pnlCenter.add(scrollPane, constraints);

        c.add(pnlCenter, BorderLayout.CENTER);


		// Buttons
		JCheckBox ckAll = new JCheckBox("Select/Deselect all dataloggers");
		ckAll.addActionListener(new CompareSelectAllListener(this));

		JButton btnImport = new JButton("Import");
		btnImport.addActionListener(new ImportClickListener(this));

		JButton btnCancel= new JButton("Cancel");
		btnCancel.addActionListener(new CancelClickListener(this));

		JPanel buttonPanel = new JPanel();
		WeightedGridLayout localWeightedGridLayout = new WeightedGridLayout(2, 2,
				WeightedGridLayout.ALIGN_CENTER, WeightedGridLayout.ALIGN_CENTER, 10,3);
		localWeightedGridLayout.setInsets(5, 20, 10, 20);
	    buttonPanel.setLayout(localWeightedGridLayout);
	    localWeightedGridLayout.setCellAlignment(0, 0, 0, WeightedGridLayout.ALIGN_END);
	    buttonPanel.add(ckAll);
	    JLabel spacer1 = new JLabel("          ");
	    buttonPanel.add(spacer1);
	    localWeightedGridLayout.setCellAlignment(1, 0, WeightedGridLayout.ALIGN_START, WeightedGridLayout.ALIGN_CENTER);
	    buttonPanel.add(btnImport);
	    localWeightedGridLayout.setCellAlignment(1, 1, 0, WeightedGridLayout.ALIGN_CENTER);
	    buttonPanel.add(btnCancel);
	    c.add(buttonPanel, BorderLayout.SOUTH);
		
		this.pack();
		// Because the dialog is modal, this call blocks until Import or Cancel hides it, so the
		// constructor returns only after the user's choice has been applied.
		this.setVisible(true);
	}
	
	/**
	 * Overwrites oldConfig's settings with newConfig's and refills its sensor list from newConfig,
	 * then brings data files across. If the imported data directory is missing, no files move. If
	 * the existing one is missing or not a directory, moveAll is called for the whole directory.
	 * Otherwise files are reconciled entry by entry through both history.xml files. oldConfig is
	 * saved in every case, and a save failure is only logged.
	 */
	static void mergeDatalogger(Datalogger newConfig, Datalogger oldConfig, Log log)
	{
		oldConfig.setName(newConfig.getName());
		oldConfig.setTotalReadings(newConfig.getTotalReadings());
		oldConfig.setUseMemoryWrapping(newConfig.isUseMemoryWrapping());
		oldConfig.setDateFormat(newConfig.getDateFormat());
		oldConfig.setTimeFormat(newConfig.getTimeFormat());
		oldConfig.setConnNetworkUseAddress(newConfig.isConnNetworkUseAddress());
		oldConfig.setConnNetworkAddress(newConfig.getConnNetworkAddress());
		oldConfig.setUseSingleInterval(newConfig.isUseSingleInterval());
		
		// Per-interval settings are copied only when the imported logger does not use a single
		// interval.
		if (!newConfig.isUseSingleInterval())
		{
			oldConfig.setLogIntervals(newConfig.getLogIntervals());
		}
		
		oldConfig.setSingleInterval(newConfig.getSingleInterval());
		oldConfig.setConnDirectBaudRate(newConfig.getConnDirectBaudRate());
		oldConfig.setConnDirectPort(newConfig.getConnDirectPort());
		oldConfig.setConnNetworkIp(newConfig.getConnNetworkIp());
		oldConfig.setConnNetworkPort(newConfig.getConnNetworkPort());
		oldConfig.setConnType(newConfig.getConnType());
		oldConfig.setDataCollectionType(newConfig.getDataCollectionType());
		oldConfig.setDataFileMode(newConfig.getDataFileMode());
		oldConfig.setDataFileName(newConfig.getDataFileName());
		oldConfig.setLastCollectedDate(newConfig.getLastCollectedDate());
		oldConfig.setOutputDateFormat(newConfig.getOutputDateFormat());
		oldConfig.setStartTime(newConfig.getStartTime());
		oldConfig.setStopTime(newConfig.getStopTime());
		oldConfig.setUserPosition(newConfig.getUserPosition());
		
		// The list returned by oldConfig.getSensors is emptied and then filled with newConfig's
		// Sensor objects, in order.
		ArrayList localArrayList = oldConfig.getSensors();
	    localArrayList.clear();
	    Iterator localIterator = newConfig.getSensors().iterator();
	    while (localIterator.hasNext())
	    {
	      Sensor localSensor = (Sensor)localIterator.next();
	      localArrayList.add(localSensor);
	    }
	    
	    SimpleDateFormat db = new SimpleDateFormat("yyyyDDD HH:mm:ss");
	    
	    String dirSlashNeeded = newConfig.getDataDirectory();
	    String oldSlashNeeded = oldConfig.getDataDirectory();
	    File localFile = new File(dirSlashNeeded);
	    File dataDir = new File(oldSlashNeeded);  
		if(localFile.exists())
	    {
	      if((dataDir.exists()) && (dataDir.isDirectory()))
	      {
			String[] array = localFile.list(new DatFileFilter());
	        // Reconciliation runs only when the imported directory holds files accepted by
	        // DatFileFilter and the imported history loads; if the existing history does not load,
	        // the whole directory is moved instead.
	        if (array.length != 0)
	        {
	          XMLConfiguration localXMLHistoryModel = AppUtils.loadConfig(dirSlashNeeded, "history.xml");
	          XMLConfiguration localXMLHistoryModel2 = AppUtils.loadConfig(oldSlashNeeded, "history.xml");

	          if(localXMLHistoryModel != null)
	          {
	            if(localXMLHistoryModel2 == null) {
	              AppUtils.moveAll(dirSlashNeeded, oldSlashNeeded);
	            }
	            else
	            {
		      		List potentialThings = localXMLHistoryModel.configurationsAt("Files.File");
					  List currentThings = localXMLHistoryModel2.configurationsAt("Files.File");
					  Comparator localComparator = new CollectDateComparator(log);
					  // Imported entries are processed newest first by CollectDate.
					  Collections.sort(potentialThings, localComparator);
						if(potentialThings.size() > 0)
						{
							for (int i = 0; i < potentialThings.size(); i++) 
							{
								boolean match = false;
								HierarchicalConfiguration newNode = (HierarchicalConfiguration)potentialThings.get(i);
								String potentialName = newNode.getString("FileName");
								// Entries without a FileName, or whose name resolves outside
								// either data directory (for example through ".."), are skipped,
								// and their files are left where they are.
								if (potentialName == null
										|| !isInDirectory(dirSlashNeeded, new File(dirSlashNeeded + potentialName))
										|| !isInDirectory(oldSlashNeeded, new File(oldSlashNeeded, potentialName)))
								{
									log.debug("Skipping history entry outside data directory: " + potentialName);
									continue;
								}
								for (int j = 0; j < currentThings.size(); j++) 
								{
									HierarchicalConfiguration e = (HierarchicalConfiguration)currentThings.get(j);
									
									if(e.getString("FileName").equals(potentialName))
									{
										match = true;
										// replace the existing file only when the imported one is newer
										if(localComparator.compare(newNode, e) < 0)
										{
												File oldFile = new File(oldSlashNeeded,potentialName);
												File localFile1 = new File(dirSlashNeeded + potentialName);
												boolean bol = AppUtils.replaceFile(localFile1, oldFile);
												if(!bol){
													log.debug("Could not replace file: " + oldSlashNeeded + potentialName);
												}else
												{
												// The existing entry takes the imported dates only
												// after the file was actually replaced, which keeps
												// history.xml in step with the files on disk.
												e.setProperty("CollectDate", newNode.getProperty("CollectDate"));
												e.setProperty("ExportDate", newNode.getProperty("ExportDate"));
												
											}
										}
										break;
									}
								}
								if(!match)
								{
										File localFile1 = new File(dirSlashNeeded + potentialName);
										// A file that cannot be moved gets no new history entry.
										if(!localFile1.renameTo(new File(oldSlashNeeded, potentialName)))
										{
											log.debug("Could not move file: " + dirSlashNeeded + potentialName);
											continue;
										}
									// The (-1) index makes Commons Configuration append a new File
									// node for this name instead of reusing an existing one.
									localXMLHistoryModel2.addProperty("Files.File(-1).FileName", potentialName);
									localXMLHistoryModel2.addProperty("Files.File.CollectDate", newNode.getProperty("CollectDate"));
									localXMLHistoryModel2.addProperty("Files.File.ExportDate", newNode.getProperty("ExportDate"));
								}
							}

							try
							{
								localXMLHistoryModel2.setEncoding("UTF-8");
								// The existing history is written only when the imported history
								// had at least one entry.
								localXMLHistoryModel2.save();
							}
							catch(ConfigurationException e)
							{
								log.error("Failed saving configuration to \"History.xml\": " + e.getMessage());
							}
						}
	            }
	          }
	        }
	      }
	      else {
	        AppUtils.moveAll(dirSlashNeeded, oldSlashNeeded);
	      }
	    }
		try
		{
			oldConfig.save();
		}
		catch (ConfigParseException localConfigParseException)
		{
			log.debug("Problem saving datalogger config: " + localConfigParseException.getMessage());
		}
	}

	/**
	 * Tells whether file lies under dir by comparing canonical paths, which resolves ".." and
	 * symbolic links. A separator is appended to the base so that a sibling sharing a prefix, such
	 * as /d/ab against base /d/a/, does not match. If either path cannot be resolved the answer is
	 * false, and the caller then skips the entry.
	 */
	private static boolean isInDirectory(String dir, File file)
	{
		try
		{
			String base = new File(dir).getCanonicalPath();
			if (!base.endsWith(File.separator))
			{
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
