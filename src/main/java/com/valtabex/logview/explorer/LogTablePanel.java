/*
 * Shows a LogTableModel in a scrolling table about 21 rows tall and, through TableChangeListener,
 * scrolls to the newest row when rows are inserted.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.util.LogTableModel;
import com.valtabex.logview.util.UiTheme;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class LogTablePanel extends JPanel {
    JTable table;
    private JScrollPane scrollPane;
    
    public LogTablePanel(LogTableModel logTableModel) {
        super();
        int mode = Defaults.BASE_VALUE;
        // These Java2D flags turn off the DirectDraw and Direct3D rendering pipelines; they only
        // take effect if set before that pipeline starts.
        System.setProperty("sun.java2d.noddraw", "true");
        System.setProperty("sun.java2d.d3d", "false");
        setLayout(new GridLayout(1, 0));
        setMinimumSize(new Dimension(400, 200));
        setBackground(UiTheme.panelColor);
        table = new JTable(logTableModel);
        table.setMinimumSize(new Dimension(800, 195));
        table.setAutoscrolls(true);
        int rowHeight = table.getRowHeight();
        // Height is 21 times the current row height, so about 21 rows fit whatever the font size.
        table.setPreferredScrollableViewportSize(new Dimension(800, rowHeight * 21));
        table.setFillsViewportHeight(true);
        scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(800, rowHeight * 21));
        // An always-visible vertical bar keeps the viewport width from changing once rows
        // overflow.
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        add(scrollPane);   
        
        logTableModel.addTableModelListener(new TableChangeListener(this));
    }
}
