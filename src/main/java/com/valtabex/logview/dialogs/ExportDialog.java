package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;

/**
 * Modal dialog that moves data file names from the available table to the export list, runs the
 * export and records each exported file in history.xml in the data directory.
 */
public final class ExportDialog extends JDialog {
	JTable fileTable;
	/**
	 * Snapshot of the table as loaded: name, Collected, Exported. The remove listeners read it to
	 * restore the Collected column, so it is never trimmed as rows move.
	 */
	String[][] rows = null;
	JList selectedList;
	/**
	 * Holds file names as Strings; the listeners cast its elements to String.
	 */
	DefaultListModel selectedModel = new DefaultListModel();
	ExportPanel optionsPanel = null;
	
	Datalogger settings = null;
	DataLogger dataLoggerObj = null;
	
	private ArrayList selectedNames = new ArrayList();
	XMLConfiguration history = null;
	
	DefaultTableModel exportTableModel;
	/**
	 * Messages go to the ProjectExplorer log category.
	 */
	private Log log = LogFactory.getLog(ProjectExplorer.class);
 
	
	
	/*** 
	 * Create Export window
	 * 
	 * @param parent Frame
	 * @param title Frame title
	 * @param dataLoggerObj DataLogger to export data from
	 */
	public ExportDialog(Frame parent, String title, DataLogger dataLoggerObj) {
		// Because the dialog is modal, setVisible(true) at the end of the constructor blocks until
		// dispose() is called.
		super(parent, title, true); // modal
	    log.debug("Starting Export Dialog");

	    // set Export dialog icon
		super.setIconImage(UiUtil.loadIcon("export_16_n.gif").getImage());
		
		// place dialog window in center of the parent
		Rectangle rect =parent.getBounds();
		// Only the position matters here; pack() later replaces the 300x480 size with the
		// preferred size.
		setBounds(rect.x + rect.width / 2 - 270, rect.y + rect.height / 2 - 200, 300, 480);
		setResizable(false);
		
		// The dialog is disposed before it is ever shown, and every other field stays null.
		if (dataLoggerObj == null) {
			UiUtil.showWarning("Select Datalogger in the explorer window\n before continuing.", "Data Export");
			dispose();
			return;
		}
		
		// save object and it's config to the class fields
		this.dataLoggerObj = dataLoggerObj;
		this.settings = dataLoggerObj.getConfig();
	
		// load history.xml containing info about exported files
		history = AppUtils.loadConfig(this.settings.getDataDirectory(), "history.xml");
		
		// create history config file if is not exists
		if (history == null)
			history = AppUtils.createConfig(this.settings.getDataDirectory(), "history.xml");
		
		// get content pane and add sub-panels to it
		Container contentPane = getContentPane();
		// The options panel goes north, the two lists and the move buttons in the center, and
		// Export/Cancel south.
		contentPane.setLayout(new BorderLayout());

		//
		// add upper part of the dialog window 
	    //
		optionsPanel = new ExportPanel(this, this.settings);
	    contentPane.add(optionsPanel, BorderLayout.NORTH);
	    
	    //
		// add middle part of the dialog window 
	    //
	    
	    // load datafiles names to the table (rows)
	    // loadFileList will return "True" if could load file list or "False"
	    // if there is no valid data files in currently selected data directory
		if(!loadFileList(this.settings.getDataDirectory())){
			UiUtil.showError("No data files available for export.", "Export");
			return;
		}
		
		// create export table 
	    exportTableModel = new DefaultTableModel(rows, new String[] {"File name", "Collected", "Exported" });
		// Multiple interval selection lets the ">" button move several rows at once.
		fileTable = new JTable(exportTableModel);
		fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane fileScroll = new JScrollPane(fileTable);
		fileScroll.setPreferredSize(new Dimension(420, 200));
		fileScroll.setAutoscrolls(true);
		fileScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		fileTable.setAlignmentX(LEFT_ALIGNMENT);
		// The first column holds file names and is kept at least 180 pixels wide.
		fileTable.getColumnModel().getColumn(0).setMinWidth(180);
		
		
		// selected files list
		selectedList = new ExportFileList(selectedModel);
		selectedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane selectedScroll = new JScrollPane(selectedList);
		selectedScroll.setPreferredSize(new Dimension(225, 200));
		selectedScroll.setAutoscrolls(true);
		selectedScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		selectedList.setAlignmentX(LEFT_ALIGNMENT);
		
		// select file list section
		JPanel listsPanel = new JPanel();
		listsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 10;
		gbc.ipady = 10;
		
		
		// build export buttons panel
		ExportDialog thisDialog = this;
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new javax.swing.BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));
		addButton(buttonsPanel, ">>", "Add all available files", new AddAllListener(thisDialog));
		addButton(buttonsPanel, ">", "Add selected files", new AddSelectedListener(thisDialog));
		addButton(buttonsPanel, "<", "Remove selected export files", new RemoveSelectedListener(thisDialog));
		addButton(buttonsPanel, "<<", "Remove all export files", new RemoveAllListener(thisDialog));
		
		listsPanel.setMinimumSize(new Dimension(500, 200));
				
		listsPanel.add(new JLabel("Available files:"), gbc);
		gbc.gridx = 2;
		listsPanel.add(new JLabel("Selected for export:"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
	
		gbc.insets = new Insets(5, 10, 5, 5);
		listsPanel.add(fileScroll, gbc);
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 0, 5, 0);
		listsPanel.add(buttonsPanel, gbc);
		gbc.gridx = 2;
		gbc.insets = new Insets(5, 5, 5, 10);
		listsPanel.add(selectedScroll, gbc);
		contentPane.add(listsPanel, BorderLayout.CENTER);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelListener(thisDialog));
		JButton exportButton = new JButton("Export");
		exportButton.addActionListener(new ExportActionListener(thisDialog));
		JPanel southPanel = new JPanel();
		// add buttons to the south panel
		southPanel.add(exportButton);
		southPanel.add(cancelButton);
		
		contentPane.add(southPanel, BorderLayout.SOUTH);
		
		// pack together this GUI
		pack();
		
		// Blocks here until a listener disposes the dialog.
		setVisible(true);
	}
	 
	/**
	 * Search history.xml for the entry of an exported file
	 * 
	 * @param fileName exported file name
	 * @return history entry of the file or null if there is none
	 */
	@SuppressWarnings("unchecked")
	private HierarchicalConfiguration findHistoryEntry(String fileName) {
		// Linear scan over every Files.File node; the first entry whose FileName matches wins.
		// Entries without a FileName never match.
		List files = history.configurationsAt("Files.File");
		
		Iterator<HierarchicalConfiguration> iter = files.iterator();
		while (iter.hasNext()) {
			HierarchicalConfiguration item = iter.next();
			String name = item.getString("FileName");
			if (fileName.equals(name))
				return item;
		}
		
		return null;
	}

	   /**
	    * When saving to an existing file name show warning and 
	    * let user cancel, rename, or continue
	    */
	   File confirmOverwrite(File destFile) {
	      String[] option = { "Overwrite"," Rename "," Cancel "};
	      String message = "File " + destFile.getName() + " already exists!";
	      int action = UiUtil.askOption(message, 
	                      "Destination file exists!", option);
	      
	      // The cases assume the returned value is the button index: 0 Overwrite, 1 Rename, 2
	      // Cancel. Any value other than Rename or Cancel keeps destFile, so the file is
	      // overwritten.
	      switch (action){
	         case JOptionPane.CANCEL_OPTION: {
	            return null;
	         }
	         // Null from this branch means the file is skipped, the same as Cancel. Otherwise the
	         // chosen file replaces the destination.
	         case JOptionPane.NO_OPTION: {
	            JFileChooser fc = new JFileChooser();
	            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	            fc.setCurrentDirectory(destFile);
	            try {
	            	int result  = fc.showSaveDialog(ExportDialog.this);
	            	if (result == JFileChooser.APPROVE_OPTION) {
	            		return fc.getSelectedFile();
	               } else {
	                  return null;
	               }
	            } catch (Exception e) {
	            	return null;
	            }
	         }
	         default: {
	            return destFile;
	         }
	      }
	   }

	/**
	 * Stacks the button vertically with a 10 pixel gap after it, including after the last one.
	 */
	private static void addButton(JPanel panel, String name, String label, ActionListener listener) {
		JButton button = new JButton(name);
		button.setToolTipText(label);
		button.addActionListener(listener);
		button.setAlignmentX(CENTER_ALIGNMENT);
		panel.add(button);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
	}
	
	
	/**
	 * Load names of the data files into the rows table.
	 * 
	 * @param directory String containing directory path
	 * @return true on success otherwise "False"
	 */
	private boolean loadFileList(String directory) {
		// Returns true only when at least one matching file was found. A null or empty path, or a
		// directory that cannot be listed, clears the lists. An empty directory returns false
		// without clearing.
		boolean addData = false;
		
		if (directory == null || directory.length() <= 0){	
			clearLists();
		} else {
			// get list of all files in this directory whose names contain ".dat"
			String[] files = new File(directory).list(new DatFileFilter());
			FileNameComparator fnc = new FileNameComparator();
			
			if (files == null) {
				clearLists();
			} else if (files.length > 0) {
				// sort table rows by file names
				List names = Arrays.asList(files);
				// The list is backed by the files array, so the array is sorted too.
				Collections.sort(names, fnc);
				rows = new String[files.length][3];
				DateFormat dr = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				// Same pattern the export listener writes into history.xml: four-digit year,
				// three-digit day of year, then the time.
				DateFormat df = new SimpleDateFormat("yyyyDDD HH:mm:ss");

				// fill the rows (file names)
				for (int i = 0; i < files.length; ++i) {
					String name = (String)names.get(i);
					HierarchicalConfiguration item = findHistoryEntry(name);
					rows[i][0] = name;
					
					// A file with no history entry shows its modification time as Collected and a
					// blank Exported cell.
					if (item == null) {
						File file = new File(directory +File.separator+name);
						String date = dr.format(new Date(file.lastModified()));
						rows[i][1] = date;
						rows[i][2] = "";
					} else {
						try {
							Date collectDate = df.parse(item.getString("CollectDate"));
							String formatted = dr.format(collectDate);
							rows[i][1] = formatted;
							Date exportDate = df.parse(item.getString("ExportDate")); 
							formatted = dr.format(exportDate);
							rows[i][2] = formatted;
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				
				addData = true;
			}
		}
		
		return addData;
	}

	   private void clearLists() {
	      // the lists may not be created yet when the file list is loaded
	      if (selectedList != null)
	         selectedList.removeAll();
	      if (fileTable != null)
	         fileTable.removeAll();
	      selectedNames.clear();
	   }

}
