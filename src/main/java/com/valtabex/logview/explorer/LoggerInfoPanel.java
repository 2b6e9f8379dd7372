/*
 * Builds a read-only form from a datalogger's configuration, split into five titled panels:
 * general details, memory format, intervals, connection and data collection. The inherited
 * rowIndex counter places the rows inside each panel. One GridBagConstraints object is shared by
 * every step, so anchor, insets, padding and grid positions set for one panel carry into the next
 * unless reset. The connection rows depend on the connection type, and the last-collected date is
 * reformatted before display. Most labels are created empty and filled from the configuration
 * after the five panels are placed on this panel.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.DataCollectionType;
import com.valtabex.logview.config.DataFileMode;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.config.TotalReadingsType;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.IntPair;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Labels are created empty in the constructor and given text either while their panel is built or
 * in the final block.
 */
public final class LoggerInfoPanel extends FormPanel {
    private JLabel connectionLabel;
    private JLabel portLabel;
    private JLabel baudRateLabel;
    private JLabel phoneLabel;
    private JLabel ipAddressLabel;
    private JLabel networkPortLabel;
    private JLabel modelLabel;
    private JLabel fileModeLabel;
    private JLabel fileNameLabel;
    private JTextArea descriptionArea;
    private JLabel nameLabel;
    private JLabel collectingLabel;
    private JLabel createdLabel;
    private JLabel idLabel;
    private JLabel totalReadingsLabel;
    private JLabel dateFormatLabel;
    private JLabel timeFormatLabel;
    private JLabel memoryWrappingLabel;
    private JLabel lastDateLabel;

    private JLabel networkAddressLabel;
    private JLabel networkGroupLabel;

    /**
     * Shows the same form for a live logger by reading its configuration object.
     */
    public LoggerInfoPanel(DataLogger logger) {
        this(logger.getConfig());
    }
    
    public LoggerInfoPanel(Datalogger dl) {
        super();
        connectionLabel = new JLabel();
        portLabel = new JLabel();
        baudRateLabel = new JLabel();
        phoneLabel = new JLabel();
        ipAddressLabel = new JLabel();
        networkPortLabel = new JLabel();
        modelLabel = new JLabel();
        fileModeLabel = new JLabel();
        fileNameLabel = new JLabel();
        descriptionArea = new JTextArea();
        nameLabel = new JLabel();
        collectingLabel = new JLabel();
        createdLabel = new JLabel();
        idLabel = new JLabel();
        totalReadingsLabel = new JLabel();
        memoryWrappingLabel = new JLabel();
        dateFormatLabel = new JLabel();
        timeFormatLabel = new JLabel();
        lastDateLabel = new JLabel();
        networkAddressLabel = new JLabel();
        networkGroupLabel = new JLabel();

        setPreferredSize(new Dimension(500, 260));
        setLayout(new GridBagLayout());
        // This single constraints object is reused for every panel, so fields left set by one step
        // apply to every later add until changed.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.ipadx = 10;
        
        // Panel sizes are passed as width and height; the general panel is 260 by 150.
        JPanel genPanel = createTitledPanel("General Datalogger information", 260,150);
        addRow(gbc, genPanel, "ID: ", idLabel);
        addRow(gbc, genPanel, "Name: ", nameLabel);
        addRow(gbc, genPanel, "Model: ", modelLabel);
        
        addRow(gbc, genPanel, "Date created: ", createdLabel);
        // The description is a fixed 140 by 45 text area made to look like a label: read-only,
        // transparent, word-wrapped and in the name label's font, so long text wraps instead of
        // widening the panel.
        descriptionArea.setPreferredSize(new Dimension(140,45));
        descriptionArea.setEditable(false);
        descriptionArea.setOpaque(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setFont(nameLabel.getFont());
        addRow(gbc, genPanel, "Description: ", descriptionArea);
        
        JPanel memoryPanel = createTitledPanel("Memory format",260,100);
        // Reset before each new panel so its rows start at the top rather than after the previous
        // panel's last row.
        rowIndex=0;
        addRow(gbc, memoryPanel, "Total readings: ", totalReadingsLabel);
        addRow(gbc, memoryPanel, "Memory wrapping: ", memoryWrappingLabel);
        addRow(gbc, memoryPanel, "Date format: ", dateFormatLabel);
        addRow(gbc, memoryPanel, "Time format: ", timeFormatLabel);
        
        // Row 0 of the interval panel holds the Enabled and Value column titles in columns 1 and
        // 2, and rowIndex is advanced past it so the first triple row lands below them.
        JPanel intervalPanel = createTitledPanel("Intervals",240,250);
        rowIndex=0;
        gbc.gridy=0;
        gbc.gridx=1;
        gbc.anchor=GridBagConstraints.CENTER;
        intervalPanel.add(new JLabel("Enabled"),gbc);
        gbc.gridx=2;
        intervalPanel.add(new JLabel("Value"),gbc);
        rowIndex++;
        // Each triple row shows a caption, yes or no from the matching flag, and the raw value as
        // text; with the single-interval flag false the middle cell reads no.
        addTripleRow(gbc,intervalPanel,"Single interval: ",
                new JLabel(dl.isUseSingleInterval()?"yes":"no"),
                new JLabel(dl.getSingleInterval()+""));
        addTripleRow(gbc,intervalPanel,"Start time: ",
                new JLabel(dl.isUseStartTime()?"yes":"no"),
                new JLabel(dl.getStartTime()+""));
        // A 15-pixel bottom inset on the Stop time row sets the fixed rows apart from the
        // log-interval list; it is cleared at once so later rows do not inherit it.
        gbc.insets=new Insets(0,0,15,0);
        addTripleRow(gbc,intervalPanel,"Stop time: ",
                new JLabel(dl.isUseStopTime()?"yes":"no"),
                new JLabel(dl.getStopTime()+""));
        // Skipping one index leaves an empty grid row between the fixed rows and the interval
        // list.
        rowIndex++;
        gbc.insets=new Insets(0,0,0,0);
        int count =0;
        // Each element must be an IntPair or the loop throws ClassCastException. The Length and
        // Iterations titles are added only before the first pair, so with no intervals neither
        // titles nor rows appear. Pairs (10, 5) and (60, 3) give a title row, then Log Interval #1
        // with 10 and 5, then Log Interval #2 with 60 and 3.
        for(IntPair i:(ArrayList<IntPair>) dl.getLogIntervals()){
            count++;
            int length = i.getFirst();
            int iterations = i.getSecond();
            gbc.gridwidth=1;
            if(count==1){
                gbc.gridy=rowIndex;
                gbc.gridx=1;
                intervalPanel.add(new JLabel("Length"),gbc);
                gbc.gridx=2;
                intervalPanel.add(new JLabel("Iterations"),gbc);
                rowIndex++;
            }
            gbc.gridx=0;
            gbc.gridy=rowIndex;
            // Padding, fill and anchor changed here stay on the shared constraints after the loop,
            // until the final layout block sets them again.
            gbc.ipadx=2;
            gbc.fill=GridBagConstraints.NONE;
            gbc.anchor=GridBagConstraints.EAST;
            intervalPanel.add(new JLabel("Log Interval #"+count),gbc);
            gbc.gridx=1;
            gbc.gridy=rowIndex;
            gbc.anchor=GridBagConstraints.CENTER;
            intervalPanel.add(new JLabel(length+""),gbc);
            gbc.gridx=2;
            intervalPanel.add(new JLabel(iterations+""),gbc);
            gbc.anchor=GridBagConstraints.EAST;
            rowIndex++;
        }
       
        JPanel connPanel = createTitledPanel("Connection", 280,150);
        // Setting rowIndex to 0 and then incrementing it starts the connection rows at row 1,
        // leaving row 0 of this panel empty.
        rowIndex=0;
        gbc.gridy=0;
        gbc.gridx=1;
        gbc.anchor=GridBagConstraints.CENTER;
        rowIndex++;
        addRow(gbc, connPanel, "Connection:", connectionLabel);
        // The connection type picks the rows: serial shows port, baud rate and network details;
        // modem shows port, baud rate and phone number; network shows IP address and port; any
        // other type shows only the Connection row. A null type fails here.
        switch(dl.getConnType()){
        case SERIAL_PORT_CONNECTION    :
            addRow(gbc, connPanel, "Port: ", portLabel);
            setPortText(dl.getConnDirectPort());
            setBaudRate(dl.getConnDirectBaudRate());
            addRow(gbc, connPanel, "Baud rate: ", baudRateLabel);
            // The group is found through the project of the node currently selected in the
            // explorer, so the result depends on that selection when the panel is built. If no
            // group matches the stored id, the group and address rows are left out and only the
            // network-enabled row remains.
            if (dl.isConnNetworkUseAddress()){
                addRow(gbc, connPanel, "----------------------", new JLabel("----------------------"));
                addRow(gbc, connPanel, "Network enabled:", new JLabel("yes"));
                ProjectExplorer pe = ApplicationController.getMainWindow().getExplorer();
                InfoTreeNode node = pe.getSelectedNode();
                NetworkGroup group = pe.getProjectFromNode(node).getNetwork(dl.getConnNetworkGroupId());
                if (group!=null){
                    networkGroupLabel.setText(group.getName());
                    addRow(gbc, connPanel, "Network group:", networkGroupLabel);
                    networkAddressLabel.setText(dl.getConnNetworkAddress()+"");
                    addRow(gbc, connPanel, "Network address:", networkAddressLabel);
                }
            }
            else
                addRow(gbc, connPanel, "Network enabled:", new JLabel("no"));
            break;
        case MODEM_CONNECTION          :
            addRow(gbc, connPanel, "Port: ", portLabel);
            addRow(gbc, connPanel, "Baud rate: ", baudRateLabel);
            setPortText(dl.getConnModemPort());
            setBaudRate(dl.getConnModemBaudRate());
            String number = dl.getConnModemNumber();
            phoneLabel.setText(number);
            addRow(gbc, connPanel, "Phone number: ", phoneLabel);
            break;
        case NETWORK_CONNECTION        :
            addRow(gbc, connPanel, "IP address: ", ipAddressLabel);
            addRow(gbc, connPanel, "Port: ", networkPortLabel);
            String ip = dl.getConnNetworkIp();
            ipAddressLabel.setText(ip);
            int port = dl.getConnNetworkPort();
            networkPortLabel.setText(Integer.toString(port));
            break;
        default: break;
        }
        
        JPanel dataPanel = createTitledPanel("Data collection", 280,100);
        rowIndex=0;
        gbc.gridy=0;
        gbc.gridx=1;
        gbc.anchor=GridBagConstraints.CENTER;
        // A null or empty date leaves the label blank. A value starting with unknown shows just
        // unknown. A value containing a slash is read as month/day/year, and if it has no colon "
        // 00:00:01" is appended first so the time-bearing pattern can parse it. Any other value is
        // read as a year followed by a three-digit day of the year and a time. Both parsed
        // branches end in the locale's long date style.
        String datestr = dl.getLastCollectedDate();
        if (datestr!=null && datestr.length()>0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyDDD hh:mm:ss");
            try{
                String datestrs="";
                if (datestr.startsWith("unknown")){
                    datestrs="unknown";
                }
                else if (datestr.contains("/")){
                    if (!datestr.contains(":"))
                        datestr+=" 00:00:01";
                    Date d = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(datestr);
                    datestrs=SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(d);
                }
                else{
                    Date d = sdf.parse(dl.getLastCollectedDate());
                    String pattern = "MMm/dd/yyyy hh:mm:ss";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    datestrs= simpleDateFormat.format(d);
                    datestrs=SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(d);
                }
                lastDateLabel.setText(datestrs);
            } catch (ParseException ex) {
                    ex.printStackTrace();
                    lastDateLabel.setText(dl.getLastCollectedDate());
            }
        }
        addRow(gbc, dataPanel, "Collecting: ", collectingLabel);
        addRow(gbc, dataPanel, "Last date: ", lastDateLabel);
        addRow(gbc, dataPanel, "File mode: ", fileModeLabel);
        addRow(gbc, dataPanel, "File name: ", fileNameLabel);

        // General and memory panels stack in column 0; horizontal fill with weight 0.5 lets them
        // share extra width equally with column 2.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.ipadx = 5;
        gbc.weightx = 0.5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(genPanel, gbc);
        
        gbc.gridy = 1;
        add(memoryPanel, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        // The interval panel spans both rows, and its weight of 0 keeps it at its preferred width
        // while the outer columns absorb any extra space.
        gbc.gridheight = 2;
        gbc.weightx=0;
        add(intervalPanel, gbc);
        
        gbc.gridx = 2;
        // Height goes back to 1 so the connection and data panels each fill one row of column 2.
        gbc.gridheight = 1;
        gbc.weightx=0.5;
        add(connPanel, gbc);
        gbc.gridy = 1;
        add(dataPanel, gbc);
        
        // The model, connection type, collection type, file mode, total readings, date format and
        // time format are all dereferenced here, so none may be null.
        String idString = dl.getKey();
        idLabel.setText(idString);
        // Goes through the override below, so this sets the name label's text and not the
        // component name.
        setName(dl.getName());
        String descriptionString = dl.getDescription();
        descriptionArea.setText(descriptionString);
        String dateCreated = dl.getDateCreated();
        createdLabel.setText(dateCreated);
        String modelString = dl.getModel().name();
        modelLabel.setText(modelString);
        ConnectionType connType = dl.getConnType();
        String connectionString = connType.getValue();
        connectionLabel.setText(connectionString);
        
        DataCollectionType collect = dl.getDataCollectionType();
        String collectingString = collect.toString();
        collectingLabel.setText(collectingString);
        DataFileMode fileMode = dl.getDataFileMode();
        String fileModeString = fileMode.getLabel();
        fileModeLabel.setText(fileModeString);
        String fileName = dl.getDataFileName();
        fileNameLabel.setText(fileName);
        
        TotalReadingsType totalReadinsType = dl.getTotalReadings();
        String totalReadingsString = totalReadinsType.toString();
        totalReadingsLabel.setText(totalReadingsString);
        boolean wrapping = dl.isUseMemoryWrapping();
        String wrappingString = wrapping ? "enabled" : "disabled";
        memoryWrappingLabel.setText(wrappingString);
        DateStyle dateStyle = dl.getDateFormat();
        String dateString = dateStyle.toString();
        dateFormatLabel.setText(dateString);
        TimeFormat timeFormat = dl.getTimeFormat();
        String timeString = timeFormat.toString();
        timeFormatLabel.setText(timeString);
    }

    /**
     * Writes only the name label and does not call the superclass, so Component's own name stays
     * unchanged.
     */
    @Override
    public final void setName(String s) {
        nameLabel.setText(s);
    }

    private void setPortText(String string) {
        portLabel.setText(string);
    }

    private void setBaudRate(int baud) {
        baudRateLabel.setText(Integer.toString(baud));
    }

}
