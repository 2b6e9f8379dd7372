package com.valtabex.logview.chart.layout;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of a row header table, such as the "Channel N" labels, in the style of a table
 * header: the colors and font installed on the table, the header cell border and centered text.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer {

	public HeaderCellRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		setBackground(table.getBackground());
		setForeground(table.getForeground());
		setFont(table.getFont());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
