/*
 * Shows the latest reading of each channel as one row of a read-only table. A separate one-column
 * table of "Channel N" labels sits in the scroll pane's row header beside it. The constructor
 * subscribes a RowChangeListener to each log model and seeds that channel's row from the model's
 * last record; later records arrive through ValidateTask on the Swing event thread.
 * fireRowSelected passes the selected header row to every registered RecordSelector, and
 * setTemperatureUnits clears the rows and relabels both temperature columns.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.chart.layout.HeaderCellRenderer;
import com.valtabex.logview.util.FixedRowTableModel;
import com.valtabex.logview.util.LogTableModel;
import com.valtabex.logview.util.UiTheme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public final class ChannelTablesPanel extends JPanel{

	/**
	 * Package-visible so ValidateTask can revalidate it after writing a row.
	 */
	JTable mainTable;
	private JScrollPane scrollPane;
	private JTable headerTable;
	/**
	 * One row per channel, addressed by row index from ValidateTask and the constructor.
	 */
	FixedRowTableModel channelModel;
	private ArrayList listeners = new ArrayList();
	
	public ChannelTablesPanel(ArrayList logTableModel, 
								int numberOfChannels, 
								boolean fahrenheit){

		setLayout(new BorderLayout());
		// Only 16- and 4-channel panels get a minimum size; any other count keeps the default.
		switch(numberOfChannels){
		case 16  : setMinimumSize(new Dimension(400, 280)); break;
		case 4   : setMinimumSize(new Dimension(400, 200)); break;
		}
		setBackground(UiTheme.panelColor);
		
		channelModel = new FixedRowTableModel(numberOfChannels, fahrenheit);
		DefaultTableModel headerModel = new DefaultTableModel(0, 1);
        String[] columnIds = new String[] {"Channel"};
		headerModel.setColumnIdentifiers(columnIds);
		// Labels count from 1, so with 4 channels header rows 0 to 3 read Channel 1 to Channel 4
		// and line up with rows 0 to 3 of channelModel.
		for (int i=1; i<numberOfChannels+1; i++){
            String[] data = new String[] {"Channel "+i};
			headerModel.addRow(data);
		}
		
		mainTable = new JTable(channelModel);
		mainTable.setMinimumSize(new Dimension(800, 195));
		mainTable.setAutoscrolls(true);
		mainTable.setPreferredScrollableViewportSize(new Dimension(800, 190));
		scrollPane = new JScrollPane(mainTable);
		scrollPane.setMinimumSize(new Dimension(800, 200));
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
		
        headerTable = new JTable(headerModel);
        LookAndFeel.installColorsAndFont(headerTable, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
        headerTable.setIntercellSpacing(new Dimension(0,0));
        // Narrows the header's viewport to the width of its single column so the row header takes
        // no more room than the labels.
        Dimension d = headerTable.getPreferredScrollableViewportSize();
        d.width = headerTable.getPreferredSize().width;
        headerTable.setPreferredScrollableViewportSize(d);
        // Equal row heights keep each Channel label level with its data row.
        headerTable.setRowHeight(mainTable.getRowHeight());
        headerTable.setDefaultRenderer(Object.class, new HeaderCellRenderer());
        headerTable.setDragEnabled(false);
        headerTable.setCellSelectionEnabled(false);
        headerTable.setRowSelectionAllowed(false);
        headerTable.setRowSelectionInterval(0, 0);
        headerTable.addMouseListener(new ChannelHeaderListener(this));
        JTableHeader tableHeader = headerTable.getTableHeader();
        tableHeader.setReorderingAllowed(false); // cant reorder columns
        tableHeader.setResizingAllowed(false);   // cant resize columns
        // In the row header the labels scroll vertically with the data but stay fixed
        // horizontally, and the header's own column title fills the upper-left corner.
        scrollPane.setRowHeaderView(headerTable);
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, tableHeader);
        
        mainTable.setRowSelectionAllowed(false);
        // With the data table disabled, channels can only be picked through the header column.
        mainTable.setEnabled(false);
        
		add(scrollPane);
		
		int i=0;
        // Position i in logTableModel becomes the channelModel row, so list order must match
        // channel order.
        for (Iterator it = logTableModel.iterator(); it.hasNext(); i++) {
			LogTableModel model = (LogTableModel)it.next();
			model.addListener(new RowChangeListener(this, i));
			LogRecord lr = model.getLastRow();
			channelModel.setRow(lr, i);
		}
	}
	
	protected final void fireRowSelected(){
		for (Iterator itr = this.listeners.iterator(); itr.hasNext();) {
			// getSelectedRow gives -1 when no header row is selected, and that value is passed on
			// unchanged.
			RecordSelector view = (RecordSelector) itr.next();
			view.selectRecord(this.headerTable.getSelectedRow());
		}
	}
	
	public final void addSelectionListener(RecordSelector l){
		this.listeners.add(l);
	}
	
    /** 
     * Changes the temperature units shown in the channel table, true for
     * Fahrenheit. Values already shown are cleared.
     * @param b
     */
	public final void setTemperatureUnits(boolean b){
		// clear values shown in the old units
		this.channelModel.clear();
		
		// getColumnModel indexes in view order, so model columns 3 and 5 are first mapped to their
		// current view positions.
		TableColumn tc3 = this.mainTable.getColumnModel().getColumn(
				this.mainTable.convertColumnIndexToView(3));  // logger temp
		TableColumn tc5 = this.mainTable.getColumnModel().getColumn(
				this.mainTable.convertColumnIndexToView(5));  // sensor temp
		if (b){
			tc3.setHeaderValue("Logger Temp (F)");
			tc5.setHeaderValue("Sensor Temp (F)");
		}
		else{
			tc3.setHeaderValue("Logger Temp (C)");
			tc5.setHeaderValue("Sensor Temp (C)");
		}
	}
	

	
	
}
