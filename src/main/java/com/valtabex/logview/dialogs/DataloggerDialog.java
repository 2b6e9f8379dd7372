/*
 * Builds a modal window that compares a logger's saved configuration with what the logger reports.
 * DataloggerInfoPanel supplies the rows and CloseDataloggerListener handles the Ok button. The
 * public constructor delegates to a private one. With no logger, the private constructor warns and
 * disposes the dialog. Otherwise it lays out the panel and blocks in setVisible until Ok disposes
 * the window.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public final class DataloggerDialog extends JDialog {
    /**
     * The logger's saved configuration. It is package-private because DataloggerInfoPanel reads
     * its left-hand column from it.
     */
    com.valtabex.logview.config.Datalogger datalogger;
    private com.valtabex.logview.datalogger.DataLogger channel;

    public DataloggerDialog(Frame frame, String title, com.valtabex.logview.datalogger.DataLogger dataLogger) {
        this(frame, title, dataLogger, (byte)0);
    }

    private DataloggerDialog(Frame frame, String title, com.valtabex.logview.datalogger.DataLogger dataLogger, byte ignored) {
        super(frame, title, true);
        new ArrayList();
        super.setIconImage(com.valtabex.logview.chart.layout.UiUtil.loadIcon("export_16_n.gif").getImage());
        // Puts the top-left corner 270 px left of the frame's centre and 200 px above it. For a
        // frame at x 100 with width 800, x is 100 + 400 - 270 = 230. The size set here is later
        // replaced by pack, which keeps this position.
        this.setBounds(frame.getBounds().x + frame.getBounds().width / 2 - 270, frame.getBounds().y + frame.getBounds().height / 2 - 200, 400, 450);
        this.setResizable(false);
        if(dataLogger == null) {
            com.valtabex.logview.chart.layout.UiUtil.showWarning("Select Datalogger in the explorer window\n before continuing.", "Data Export");
            // The dialog is disposed before any content is added or setVisible is called, so only
            // the warning is seen.
            this.dispose();
        } else {
            this.channel = dataLogger;
            this.datalogger = dataLogger.getConfig();
            Container contentPane = this.getContentPane();
            contentPane.setLayout(new BorderLayout());
            TitledBorder border = new TitledBorder("Datalogger");
            border.setTitleJustification(2);
            border.setTitlePosition(2);
            JPanel panel = new JPanel();
            panel.setBorder(border);
            panel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = -1;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.ipadx = 10;
            constraints.ipady = 10;
            panel.setMinimumSize(new Dimension(400, 400));
            // Building the info panel reads the logger's current settings, so that work finishes
            // before the dialog is shown.
            DataloggerInfoPanel infoPanel = new DataloggerInfoPanel(this, this.channel);
            panel.add(infoPanel, constraints);
            contentPane.add(panel, "North");
            JButton ok_button = new JButton("Ok");
            ok_button.addActionListener(new CloseDataloggerListener(this));
            JPanel buttonPanel = new JPanel();
            buttonPanel.setMinimumSize(new Dimension(400, 100));
            constraints.fill = -1;
            constraints.gridx = 2;
            constraints.gridy = 2;
            constraints.ipadx = 10;
            constraints.ipady = 10;
            buttonPanel.add(ok_button);
            contentPane.add(buttonPanel, "South");
            // Because the dialog is modal, setVisible(true) blocks the caller until Ok disposes
            // it.
            super.pack();
            super.setVisible(true);
        }
    }
}
