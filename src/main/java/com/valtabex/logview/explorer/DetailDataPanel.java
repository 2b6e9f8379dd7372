/*
 * Shows one log row in large type: logger id, sensor id, date and time in an upper box, and
 * reading and sensor temperature in a lower box. The constructor registers a DetailTableListener
 * on the table model, so each row insertion calls showRow and replaces the displayed values. At
 * start-up it also shows the last existing row. showRow fills only the reading, temperature, date
 * and time labels; the two id labels are set separately through setLoggerId and setSensorId.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.util.LogTableModel;
import com.valtabex.logview.util.UiTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to provide detail data view to log viewer
 */
public final class DetailDataPanel extends FormPanel {

    private LogTableModel tableModel;

    // Data labels
    private JLabel loggerIdLabel;
    private JLabel sensorIdLabel;
    private JLabel readingLabel;
    private JLabel sensorTempLabel;
    private JLabel dateLabel;
    private JLabel timeLabel;

    /**
     * Constructs a panel for the table previously set up
     *
     * @param tableModel The log file table model
     */
    public DetailDataPanel(LogTableModel tableModel) {

        this.setLayout(new GridBagLayout());
        this.setMinimumSize(new Dimension(700, 250));

        this.tableModel = tableModel;
        // From here on, each row insertion on the model is shown through showRow.
        tableModel.addTableModelListener(new DetailTableListener(this));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.ipadx = 10;
        gbc.insets = new Insets(0, 5, 0, 0);
        // labelFont is used for the identifier, date and time rows, and the larger dataFont for
        // the reading and temperature rows.
        Font labelFont = new Font("Tahoma", Font.BOLD, 18);
        Font dataFont = new Font("Tahoma", Font.BOLD, 30);

        // The titled outer panel (340x240) wraps a 320x210 panel that holds two 320x102 boxes
        // stacked vertically.
        JPanel                                                            outerPanel = createTitledPanel("Detail data view", 340, 240);
        outerPanel.setBackground(UiTheme.panelColor);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setPreferredSize(new Dimension(320, 210));
        panel.setMinimumSize(new Dimension(320, 210));
        panel.setBackground(UiTheme.panelColor);

        JPanel innerPanel1 = new JPanel();
        innerPanel1.setLayout(new GridBagLayout());
        innerPanel1.setBackground(UiTheme.highlightColor);
        innerPanel1.setPreferredSize(new Dimension(320, 102));

        JPanel innerPanel2 = new JPanel();
        innerPanel2.setLayout(new GridBagLayout());
        innerPanel2.setBackground(UiTheme.highlightColor);
        innerPanel2.setPreferredSize(new Dimension(320, 102));

        loggerIdLabel = new JLabel();
        sensorIdLabel = new JLabel();
        readingLabel = new JLabel();
        sensorTempLabel = new JLabel();
        dateLabel = new JLabel();
        timeLabel = new JLabel();

        // Each row is added through the shared gbc, and the returned label replaces the field so
        // later setText calls reach the label that addFontRow returned.
        loggerIdLabel = addFontRow(gbc, innerPanel1, "        Logger Id: ",
            UiTheme.boldFont, labelFont);
        sensorIdLabel = addFontRow(gbc, innerPanel1, "Sensor Id: ",
            UiTheme.largeFont,  labelFont);
        dateLabel = addFontRow(gbc, innerPanel1, "Date: ",
            UiTheme.largeFont,  labelFont);
        timeLabel = addFontRow(gbc, innerPanel1, "Time: ",
            UiTheme.largeFont,  labelFont);

        // A non-zero weighty and a 20-pixel top inset spread the two large rows vertically in the
        // lower box; the second row uses a 20-pixel bottom inset instead.
        gbc.weighty = 1.0;
        gbc.insets = new Insets(20, 5, 10, 0);
        readingLabel = addFontRow(gbc, innerPanel2, "Reading: ",
            UiTheme.largeFont, dataFont);
        readingLabel.setForeground(Color.BLUE.darker());

        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 5, 20, 0);
        sensorTempLabel = addFontRow(gbc, innerPanel2, "    Sensor temp: ",
            UiTheme.largeFont, dataFont);
        sensorTempLabel.setForeground(Color.RED.darker());

        // gbc was changed by the rows above, so it is reset before placing the two boxes:
        // innerPanel1 at gridy 0 and innerPanel2 at gridy 1, both anchored top left.
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.ipadx = 10;
        gbc.insets = new Insets(0, 3, 3, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(innerPanel1, gbc);
        gbc.gridy = 1;
        gbc.insets = new Insets(3, 3, 0, 0);
        panel.add(innerPanel2, gbc);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.ipadx = 15;
        gbc.insets = new Insets(0, 3, 10, 3);
        gbc.anchor = GridBagConstraints.WEST;
        outerPanel.add(panel, gbc);

        // Reset again before adding the outer panel to this panel itself.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.insets = new Insets(0, 0, 0, 0);

        // The guard keeps an empty model from asking for row -1; otherwise the newest row, at
        // index rowCount - 1, is shown.
        if (tableModel.getRowCount() > 0) {
            showRow(tableModel.getRowCount() - 1);
        }

        add(outerPanel, gbc);
        setVisible(true);

    }

    /**
     * Sets the logger id on the display
     *
     * @param loggerId Logger id
     */
    public final void setLoggerId(String loggerId) {
        loggerIdLabel.setText(loggerId);
    }

    /**
     * Sets the sensor id on the display
     *
     * @param sensorId The sensor id
     */
    public final void setSensorId(String sensorId) {
        sensorIdLabel.setText(sensorId);
    }

    /**
     * Clears the labels used to display values
     */
    public final void clearLabels() {
        // Blanks all six labels, including the two id labels that showRow never writes.
        loggerIdLabel.setText("");
        sensorIdLabel.setText("");
        readingLabel.setText("");
        sensorTempLabel.setText("");
        dateLabel.setText("");
        timeLabel.setText("");
    }

    /**
     * Displays the data from the given table row
     *
     * @param row Row number
     */
    void showRow(int row) {

        // Column indices come from LogRecord, and each cell is cast to String, so these columns
        // must hold String values or the cast throws ClassCastException.
        readingLabel.setText((String) tableModel.getCell(row, LogRecord.getSizeFive()));
        // The temperature text is the cell value, a space and the model's unit; a cell of "21.5"
        // with unit "C" shows "21.5 C".
        StringBuffer sb = new StringBuffer((String) tableModel.getCell(row, LogRecord.getSizeSix()));
        sb.append(" ");
        sb.append(tableModel.getTemperatureUnit());
        sensorTempLabel.setText(sb.toString());
        tableModel.getCell(row, 5);
        dateLabel.setText((String) tableModel.getCell(row, LogRecord.getSizeOne()));
        timeLabel.setText((String) tableModel.getCell(row, LogRecord.getSizeTwo()));
    }

}
