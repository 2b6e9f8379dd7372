/*
 * Lays out a three-column grid of caption, saved value and logger-reported value for one logger.
 * It reads the saved side from the dialog's datalogger field and queries the DataLogger directly
 * for the other side. Each pair goes through addRow, which colours both labels red when the texts
 * differ. Some rows appear only for certain models or network settings.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.command.NetworkAddressCommand;
import com.valtabex.logview.explorer.FormPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class DataloggerInfoPanel extends FormPanel {
    public DataloggerInfoPanel(DataloggerDialog dialog, DataLogger dataLogger) {
        this.setPreferredSize(new Dimension(450, 200));
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = 3;
        constraints.anchor = 23;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.ipadx = 10;
        // The header row uses the same three-column layout as the data rows, so the columns line
        // up.
        this.addTripleRow(constraints, this, "Category", this.createLabel("Saved configuration:"), this.createLabel("Datalogger settings:"));
        ++this.rowIndex;
        ++this.rowIndex;
        LoggerModel model = dataLogger.getModel();
        // A spacer row. Both sides are " ", so it is never coloured.
        this.addRow(constraints, this, " ", " ", " ");
        this.addRow(constraints, this, "Name: ", dialog.datalogger.getName(), dataLogger.getLoggerName());
        this.addRow(constraints, this, "ID: ", dialog.datalogger.getKey(), dataLogger.queryLoggerId());
        this.addRow(constraints, this, "Date format: ", dialog.datalogger.getDateFormat().toString(), dataLogger.queryDateFormat().toString());
        this.addRow(constraints, this, "Time format: ", dialog.datalogger.getTimeFormat().toString(), dataLogger.queryTimeFormat().toString());
        // Only LC1 and LC2 models get a readings-total row; for other models the row is left out.
        if(LoggerModel.LC1 == model || LoggerModel.LC2 == model) {
            this.addRow(constraints, this, "Readings total: ", dialog.datalogger.getTotalReadings().toString(), dataLogger.getMemoryLimit());
        }

        this.addRow(constraints, this, "Memory wrapping: ", dialog.datalogger.isUseMemoryWrapping()?"yes":"no", dataLogger.isLoggerOk()?"yes":"no");
        this.addRow(constraints, this, "Single interval: ", dialog.datalogger.isUseSingleInterval()?"yes":"no", dataLogger.getCurrentRequest().isLoggingActive()?"no":"yes");
        this.addRow(constraints, this, "Scan interval (seconds): ", Integer.toString(dialog.datalogger.getSingleInterval()), Integer.toString(dataLogger.getCurrentRequest().getSampleCount()));
        // The saved side is the fixed text "n/a", which never equals "yes" or "no", so this row
        // always shows in red.
        this.addRow(constraints, this, "Logging Enabled: ", "n/a", dataLogger.isLoggingEnabled()?"yes":"no");
        this.addRow(constraints, this, "Network status: ", dialog.datalogger.isConnNetworkUseAddress()?"yes":"no", dataLogger.isFeatureEnabled()?"yes":"no");
        // The address row is added when either side uses a network address. A saved config that
        // does not use one shows "UNKNOWN" on the left.
        if(dialog.datalogger.isConnNetworkUseAddress() || dataLogger.isFeatureEnabled()) {
            String savedAddress = dialog.datalogger.isConnNetworkUseAddress() ? Integer.toString(dialog.datalogger.getConnNetworkAddress()) : "UNKNOWN";
            NetworkAddressCommand command = new NetworkAddressCommand();
            // The command is sent with the logger's own timeout, and the row then reads the
            // address from the command's response.
            dataLogger.sendRequestAndWait(command, dataLogger.getTimeoutSeconds());
            this.addRow(constraints, this, "Network address: ", savedAddress, command.getResponse().getAddress());
        }

    }

    /**
     * The texts are compared exactly, so "5" against "05" turns both red. A null savedValue throws
     * NullPointerException at equals.
     */
    private void addRow(GridBagConstraints constraints, JPanel panel, String caption, String savedValue, String loggerValue) {
        JLabel savedLabel = new JLabel(savedValue);
        JLabel loggerLabel = new JLabel(loggerValue);
        if(!savedValue.equals(loggerValue)) {
            savedLabel.setForeground(Color.RED);
            loggerLabel.setForeground(Color.RED);
        }

        this.addTripleRow(constraints, panel, caption, savedLabel, loggerLabel);
    }
}
