/*
 * Builds a Swing panel where the user picks how downloaded logger data is written: the data file
 * mode, which data to collect, whether to write headers, and the date and time formats. The
 * constructor pre-selects every choice from the given Datalogger, or uses defaults when it is
 * null. It lays out nested GridBag sub-panels, reusing two shared constraint objects whose
 * settings carry from one add to the next. The getters turn the selected buttons back into config
 * enums. actionPerformed stops the user from combining append mode with collecting all data.
 */
package com.valtabex.logview.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.config.DataCollectionType;
import com.valtabex.logview.config.DataFileMode;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.chart.layout.UiUtil;

/**
 * Listens only to the append and collect-all buttons, because those are the only two choices that
 * can clash with each other.
 */
final class DownloadOptionsPanel extends LoggedPanel implements ActionListener {
    /**
     * The leading spaces indent the text inside the bordered last-file panel. This text is shown
     * when there is no datalogger or it has no data file name.
     */
    private static final String NO_FILE_MESSAGE = "  No data file was found";
    /**
     * Stays hidden unless the datalogger is an LC1 or there is no datalogger at all. It is shown
     * at construction and later through updateWarningVisibility.
     */
    private JLabel warningLabel = new JLabel("<HTML><strong>WARNING:</strong> The Date and Time formats must match the formats as dictated by <br/>the DIP switch settings of the LC1 datalogger.</HTML>");
    private JRadioButton appendButton = new JRadioButton("Append data to existing file");
    private JRadioButton writeNewButton = new JRadioButton("Write data to new file:");
    private JRadioButton createThenAppendButton = new JRadioButton("Create new file then append data");
    private JRadioButton collectAllButton = new JRadioButton("Collect all data");
    private JRadioButton collectNewButton = new JRadioButton("Collect new data since last download");
    private JRadioButton hourMinuteButton = new JRadioButton("HourMinute (hhmm)");
    private JRadioButton hourMinuteCommaButton = new JRadioButton("Hour,Minute (hh,mm)");
    private JRadioButton dayOfYearButton = new JRadioButton("Day of the year");
    private JRadioButton monthDayButton = new JRadioButton("Month,Day (MM,DD)");
    private JLabel lastFileLabel;
    private JCheckBox writeHeadersCheckBox = new JCheckBox("Write file headers");

    DownloadOptionsPanel(Datalogger datalogger) {
        JCheckBox usestartTimeCheckBox = new JCheckBox("Use start time: ");
        JCheckBox usestopTimeCheckBox = new JCheckBox("Use stop time: ");
        JCheckBox enableEditsCheckBox = new JCheckBox("Enable volatile edits: ");

        // Checks for null twice, once for the datalogger and once for its file name, so the label
        // never gets a null text.
        lastFileLabel = new JLabel((null == datalogger) ? NO_FILE_MESSAGE : (datalogger.getDataFileName() == null ? NO_FILE_MESSAGE : datalogger.getDataFileName()));
        // Adding an empty string turns the start time into text. The stop time on the next line is
        // passed straight to the constructor.
        JTextField startTimeField = new JTextField((null == datalogger) ? "" : datalogger.getStartTime() + "");
        JTextField stopTimeField = new JTextField((null == datalogger) ? "" : datalogger.getStopTime());
        // These listeners fire only on user clicks, because calling setSelected on a radio button
        // sends no ActionEvent. This keeps actionPerformed from calling itself when it changes a
        // selection.
        appendButton.addActionListener(this);
        collectAllButton.addActionListener(this);

        setPreferredSize(new Dimension(580, 280));
        setLayout(new GridBagLayout());

        // gridBagConstraints0 places the sub-panels on this panel, and gridBagConstraints1 places
        // components inside the sub-panels. Both are reused, so any field not reset before an add
        // keeps the value from the previous add.
        GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
        gridBagConstraints0.fill = GridBagConstraints.NONE;
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridy = 0;
        gridBagConstraints0.ipadx = 5;
        gridBagConstraints0.ipady = 5;

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.ipadx = 5;
        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;

        // The warning is red and starts hidden. It only becomes visible in the branches below when
        // the model is unknown or is LC1.
        this.warningLabel.setForeground(Color.RED);
        this.warningLabel.setPreferredSize(new Dimension(350, 60));
        //only for LC1
        this.warningLabel.setVisible(false);

        stopTimeField = new JTextField((null == datalogger) ? "" : datalogger.getStopTime());

        //=============================================
        // setup the panel for recorded files
        final JPanel lastFilePanel = new JPanel();
        lastFilePanel.setLayout(new GridBagLayout());
        lastFilePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                "Last recorded data file"));
        lastFilePanel.setPreferredSize(new Dimension(350, 75));

        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.ipadx = 10;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        lastFilePanel.add(lastFileLabel, gridBagConstraints1);

        //=============================================
        // open file options panel
        JPanel openOptionsPanel = new JPanel();
        openOptionsPanel.setLayout(new GridBagLayout());
        openOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Data file options"));
        openOptionsPanel.setPreferredSize(new Dimension(400, 150));

        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.ipadx = 10;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        {
            // With no datalogger, create-then-append is the default. That in turn makes
            // collect-all the default in the collection section.
            if (null == datalogger) { //default selection when there is no datalogger
                createThenAppendButton.setSelected(true);
                this.warningLabel.setVisible(true);
            } else {
                if(datalogger.getModel() == LoggerModel.LC1) {
                    this.warningLabel.setVisible(true);
                }
                // If the mode matches no case, no file-mode button is selected. getFileWriteMode
                // then reports WRITE_NEW_THEN_APPEND.
                switch (datalogger.getDataFileMode()) {
                    case APPEND:
                        appendButton.setSelected(true);
                        break;
                    case WRITE_NEW:
                        writeNewButton.setSelected(true);
                        break;
                    case WRITE_NEW_THEN_APPEND:
                        createThenAppendButton.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
            appendButton.setMnemonic(KeyEvent.VK_A);
            // This command string must match the literal that actionPerformed compares against.
            appendButton.setActionCommand("Append data to existing file");
            // The group makes the three file modes mutually exclusive. Only one button was
            // selected above, so adding them to the group keeps that selection.
            ButtonGroup bg = new ButtonGroup();
            bg.add(appendButton);
            bg.add(writeNewButton);
            bg.add(createThenAppendButton);

            openOptionsPanel.add(appendButton, gridBagConstraints1);
            gridBagConstraints1.gridy = 1;
            openOptionsPanel.add(writeNewButton, gridBagConstraints1);
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            openOptionsPanel.add(createThenAppendButton, gridBagConstraints1);
        }
        //=============================================
        // collection option panel
        JPanel collectOptionsPanel = new JPanel();
        collectOptionsPanel.setLayout(new GridBagLayout());
        collectOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Data collection options"));
        collectOptionsPanel.setPreferredSize(new Dimension(350, 110));

        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.ipadx = 10;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        {
            // Here appendButton was never selected, because only createThenAppendButton was set in
            // the null branch above. So this always selects collect-all, which keeps the default
            // pair consistent with the rule in actionPerformed.
            if (null == datalogger) { //default selection when there is no datalogger
                if (!appendButton.isSelected()) {
                    collectAllButton.setSelected(true);
                } else {
                    collectNewButton.setSelected(true);
                }

            } else {

                // If the type matches neither case, no collection button is selected, and
                // getCollectMode returns NEW_DATA.
                switch(datalogger.getDataCollectionType()) {
                    case ALL_DATA:
                        collectAllButton.setSelected(true);
                        break;
                    case NEW_DATA:
                        collectNewButton.setSelected(true);
                        break;
                    default:break;
                }

            }
            collectAllButton.setMnemonic(KeyEvent.VK_C);
            // Must match the literal in actionPerformed, like the append command.
            collectAllButton.setActionCommand("Collect all data");
        }
        ButtonGroup bg = new ButtonGroup();
        bg.add(collectAllButton);
        bg.add(collectNewButton);

        collectOptionsPanel.add(collectAllButton, gridBagConstraints1);
        gridBagConstraints1.gridy = 1;
        collectOptionsPanel.add(collectNewButton, gridBagConstraints1);
        // Headers are off when there is no datalogger. Otherwise they follow the datalogger's
        // stored flag.
        writeHeadersCheckBox.setSelected((null != datalogger) && datalogger.isUseFileHeaders());
        gridBagConstraints1.gridy = 2;
        collectOptionsPanel.add(writeHeadersCheckBox, gridBagConstraints1);

        //=============================================
        // time format options panel
        hourMinuteButton.setSelected((null == datalogger) ? true : (datalogger.getTimeFormat() == TimeFormat.TF0_HHMM));
        // Both time buttons test the datalogger's format separately. If its format is neither
        // value, neither button is selected, and getTimeFormat returns TF1_HH_MM.
        hourMinuteButton.setMnemonic(KeyEvent.VK_0);
        hourMinuteCommaButton.setMnemonic(KeyEvent.VK_1);
        hourMinuteCommaButton.setSelected((null == datalogger) ? false : (datalogger.getTimeFormat() == TimeFormat.TF1_HH_MM));
        bg = new ButtonGroup();
        bg.add(hourMinuteButton);
        bg.add(hourMinuteCommaButton);

        final JPanel timeFormatPanel = new JPanel();
        timeFormatPanel.setLayout(new GridBagLayout());
        timeFormatPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                "Data File Time Format"));
        timeFormatPanel.setPreferredSize(new Dimension(250, 100));

        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.gridy = 0;
        timeFormatPanel.add(hourMinuteButton, gridBagConstraints1);
        gridBagConstraints1.gridy = 1;
        timeFormatPanel.add(hourMinuteCommaButton, gridBagConstraints1);

        //=============================================
        // date format options panel
        dayOfYearButton.setSelected((null == datalogger) ? true : (datalogger.getDateFormat() == DateStyle.F0));
        // The date buttons work like the time buttons. With no datalogger, day of year is
        // selected. With any format other than F0 or F1, neither is selected, and getDateFormat
        // returns F1.
        monthDayButton.setSelected((null == datalogger) ? false : (datalogger.getDateFormat() == DateStyle.F1));

        bg = new ButtonGroup();
        bg.add(dayOfYearButton);
        bg.add(monthDayButton);
        final JPanel dateFormatPanel = new JPanel();
        dateFormatPanel.setLayout(new GridBagLayout());
        dateFormatPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                "Data File Date Format"));
        dateFormatPanel.setPreferredSize(new Dimension(250, 100));

        gridBagConstraints1.gridy = 0;
        dateFormatPanel.add(dayOfYearButton, gridBagConstraints1);
        gridBagConstraints1.gridy = 1;
        // gridwidth REMAINDER is never reset, so it also applies when the date and time panels are
        // added to dataFileOptionsPanel below.
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        dateFormatPanel.add(monthDayButton, gridBagConstraints1);

        //=============================================
        final JPanel dataFileOptionsPanel = new JPanel();
        dataFileOptionsPanel.setPreferredSize(new Dimension(200, 202));
        dataFileOptionsPanel.setLayout(new GridBagLayout());

        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // Extra vertical space in the right-hand column is split 85 to 15 between the date panel
        // and the time panel.
        gridBagConstraints1.weighty = 0.85;
        dataFileOptionsPanel.add(dateFormatPanel, gridBagConstraints1);
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weighty = 0.15;
        dataFileOptionsPanel.add(timeFormatPanel, gridBagConstraints1);

        //=============================================
        gridBagConstraints0.ipadx = 20;
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridwidth = 2;
        gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
        add(this.warningLabel, gridBagConstraints0);

        gridBagConstraints0.gridy = 1;
        add(lastFilePanel, gridBagConstraints0);

        gridBagConstraints0.ipadx = 10;
        gridBagConstraints0.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints0.fill = GridBagConstraints.BOTH;
        gridBagConstraints0.gridy = 2;
        gridBagConstraints0.gridwidth = 1;
        add(openOptionsPanel, gridBagConstraints0);

        gridBagConstraints0.gridy = 3;
        gridBagConstraints0.gridwidth = 1;
        add(collectOptionsPanel, gridBagConstraints0);

        // Column 1 starts at row 2 and spans two rows, so the date and time formats sit beside
        // both the file-mode and the collection panels.
        gridBagConstraints0.gridx = 1;
        gridBagConstraints0.gridy = 2;
        gridBagConstraints0.gridheight = 2;
        add(dataFileOptionsPanel, gridBagConstraints0);

        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridy = 2;
        gridBagConstraints0.gridheight = 1;
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridy = 4;
        gridBagConstraints0.gridwidth = 2;
        gridBagConstraints0.anchor = GridBagConstraints.CENTER;
        // The errorLabel inherited from LoggedPanel goes in row 4, spans both columns, and is
        // centred under everything else.
        add(super.errorLabel, gridBagConstraints0);

        setVisible(true);
    }

    /**
     * The label is shown only for LC1. Every other model hides it, so a panel built for one model
     * can be updated when the model changes.
     */
    protected final void updateWarningVisibility(LoggerModel model) {
        this.warningLabel.setVisible(false);
        switch(model) {
            case LC1:
                this.warningLabel.setVisible(true);
                break;
            default:
                this.warningLabel.setVisible(false);
        }
    }

    /**
     * The buttons are checked in order. Anything that is not append or write-new, including no
     * selection at all, counts as WRITE_NEW_THEN_APPEND.
     */
    public final DataFileMode getFileWriteMode() {
        if (appendButton.isSelected()) {
            return DataFileMode.APPEND;
        } else if (writeNewButton.isSelected()) {
            return DataFileMode.WRITE_NEW;
        } else {
            return DataFileMode.WRITE_NEW_THEN_APPEND;
        }
    }

    /**
     * Any state other than collect-all being selected, including no selection, counts as NEW_DATA.
     */
    public final DataCollectionType getCollectMode() {
        return collectAllButton.isSelected() ? DataCollectionType.ALL_DATA : DataCollectionType.NEW_DATA;
    }

    public final boolean isWriteHeaders() {
        return writeHeadersCheckBox.isSelected();
    }

    /**
     * This undoes a click that would pair append mode with collect-all. Clicking collect-all while
     * append is selected switches back to collect-new. Clicking append while collect-all is
     * selected switches to create-then-append. In both cases a warning tells the user the order to
     * follow.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("Collect all data")) {
            if (appendButton.isSelected()) {
                collectNewButton.setSelected(true);
                UiUtil.showWarning("Select data file option other than APPEND,\nthen select COLLECT ALL option.", "Data collection option error");
            }
        } else if (command.equals("Append data to existing file")) {
            if (collectAllButton.isSelected()) {
                createThenAppendButton.setSelected(true);
                UiUtil.showWarning("Select COLLECT NEW DATA option,\nthen select DATA APPEND option.", "Data file option error");
            }

        }

    }

    /**
     * Day of year maps to F0. Month and day, or no selection, maps to F1.
     */
    public final DateStyle getDateFormat() {
        if (dayOfYearButton.isSelected()) {
            return DateStyle.F0;
        } else {
            return DateStyle.F1;
        }
    }

    /**
     * hhmm maps to TF0_HHMM. Anything else, including no selection, maps to TF1_HH_MM.
     */
    public final TimeFormat getTimeFormat() {
        if (hourMinuteButton.isSelected()) {
            return TimeFormat.TF0_HHMM;
        } else {
            return TimeFormat.TF1_HH_MM;
        }
    }



}
