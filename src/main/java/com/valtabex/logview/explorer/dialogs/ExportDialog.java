/*
 * Modal wizard for exporting a project's datalogger data. The constructor lists the project's
 * loggers in a table with their last collected and last exported times, then blocks in setVisible
 * until the dialog closes. ExportNextListener drives the later steps through the package-private
 * fields: it stores the selected rows, swaps in an ExportOptionsPanel, and then a progress panel
 * fed by a DataExporter.
 */
package com.valtabex.logview.explorer.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.util.DataExporter;

public final class ExportDialog extends JDialog {
	/**
	 * Set by the first Next click; ExportNextListener uses it to tell the two clicks apart.
	 */
	boolean selectionConfirmed = false;
	/**
	 * Table row indices; they index loggers directly because the rows are built in list order.
	 */
	int selectedRows[] = null;
	JTable table;
	private String tableData[][] = null;	
	String projectName = null;
	Container contentPane = null;
	JPanel selectionPanel = null;
	ExportOptionsPanel folderPanel = null;
	ExportProgressPanel progressPanel = null;
	JPanel buttonPanel = null;	
	DataExporter exporter = null;
	int exportCount = 0;
	ArrayList loggers = new ArrayList();
	private DefaultTableModel tableModel;
	private JCheckBox selectAllBox = new JCheckBox ("Select all dataloggers");
	private Log logger = LogFactory.getLog(ProjectExplorer.class);
		    
    public ExportDialog(Frame frame, String title, Project project){
    	this((Frame)frame, title, project, (byte)0);						
    }
    
    private ExportDialog(Frame frame, String title, Project project, byte flag){
        // The true argument makes the dialog modal, so setVisible(true) at the end of this
        // constructor does not return until the dialog is hidden or disposed.
        super(frame, title, true);
        logger.debug("Starting Export Dialog");
        this.setIconImage(UiUtil.loadIcon("export_16_n.gif").getImage());                
        // Offsets from the owner's centre, 270 left and 200 up; an owner at 0,0 sized 1000x800
        // gives 230,200. pack() later replaces the 300x480 size but keeps this location.
        this.setBounds(frame.getBounds().x + (frame.getBounds().width)/2 - 270, frame.getBounds().y + (frame.getBounds().height)/2 - 200, 300, 480);       
        super.setResizable(false);        
        projectName = project.getName();
        //collect datalogger usefull information
        Iterator<Datalogger> dIter = project.getDataLoggers().iterator();
        Datalogger datalogger = null;
        while (dIter.hasNext()) {
        	datalogger = dIter.next();
        	loggers.add(datalogger);        	
        }
        //Build panel to select file to export
        contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());        
        // Must run after loggers is filled, since the table data is sized from it.
        fillTableData();
        tableModel = new DefaultTableModel(tableData, new String[]{"Datalogger name", "Last Collected", "Last Exported"});
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(420, 200));
        scrollPane.setAutoscrolls(true);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setAlignmentX(Component.LEFT_ALIGNMENT);
        table.getColumnModel().getColumn(0).setMinWidth(180);
        selectionPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        selectionPanel.setLayout(gridbag);
        // One constraints object is reused, and each add copies its current values, so rows 0 to 3
        // stack vertically and later changes do not alter earlier components.
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.NONE;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.ipadx = 10;
        gc.ipady = 10;
        selectionPanel.setMinimumSize(new Dimension(500, 200));
        selectionPanel.add(new JLabel("Select dataloggers to export files from:"),gc);
        gc.gridx = 0;
        gc.gridy = 1;
        gc.insets = new Insets(5,10,5,10);
        selectionPanel.add(scrollPane, gc);
        gc.gridx = 0;
        gc.gridy = 2;
        gc.insets = new Insets(5,10,5,10);        
        selectionPanel.add(new JLabel("Click on the datalogger's name to select. Hold the <CTRL> key to select multiple dataloggers."),gc);        
        gc.gridy = 3;
        gc.gridwidth=GridBagConstraints.RELATIVE;
        gc.insets = new Insets(0,10,5,10);
        gc.anchor = GridBagConstraints.WEST;
        selectAllBox.addItemListener(new SelectAllListener(this, (byte)0));
        selectionPanel.add(selectAllBox, gc);
        contentPane.add(selectionPanel, BorderLayout.CENTER);
        //Action buttons
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ExportCancelListener(this));
        JButton nextButton = new JButton("Next");
        nextButton.addActionListener(new ExportNextListener(this));
        buttonPanel = new JPanel();
        buttonPanel.add(nextButton);
        buttonPanel.add(cancelButton);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);        
        // Showing is the last step because the modal setVisible call blocks; any code after it
        // would wait for the dialog to close.
        super.pack();        
        this.setVisible(true);
    }  
    
    /**
     * Builds one row per logger in list order: the name, then the last collected and last exported
     * dates re-formatted from the stored day-of-year form into the locale's short date plus time.
     * A date that fails to parse leaves its cell empty.
     */
    private boolean fillTableData(){
		int line = 0;
    	int lines = loggers.size();
    	Locale locale = Locale.getDefault();
    	DateFormat fIn = new SimpleDateFormat("yyyyDDD HH:mm:ss");
    	// The leading space separates the date from the time when the two are joined.
    	DateFormat fOutTime = new SimpleDateFormat(" HH:mm:ss");
    	DateFormat fOutDate = DateFormat.getDateInstance(DateFormat.SHORT, locale);
    	// Sized from the list, so the loop fills every row.
    	tableData = new String[lines][3];
    	Datalogger dl;
    	Iterator<Datalogger> it = loggers.iterator();
    	Date date;
    	while (it.hasNext()) {
    		dl = it.next();        	
        	tableData[line][0] = dl.getName(); 
        	try {
        		date = fIn.parse(dl.getLastCollectedDate());
        		tableData[line][1] = fOutDate.format(date) + fOutTime.format(date);
        	} catch (ParseException e) {
        		tableData[line][1] = "";    		       		
        	}
        	try {
        		date = fIn.parse(dl.getLastDataExportDate());
        		tableData[line][2] = fOutDate.format(date) + fOutTime.format(date);;
        	} catch (ParseException e) {
        		tableData[line][2] = "";    		       		
        	}
        	line++;        	
        }    	
    	return true;
    }    
    
    
}
