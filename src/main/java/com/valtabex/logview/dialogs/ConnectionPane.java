/*
 * Builds a Swing panel for picking how a datalogger is reached (direct serial port, modem, or
 * network) and for testing that choice. The constructor reads serial ports from gnu.io, lays out
 * the controls, fills them from a Datalogger settings object and enables the controls that match
 * the stored connection type. The panel handles its own radio buttons, baud combo and Test button
 * in actionPerformed by matching action command strings. For a test it copies the control values
 * into the shared settings object and tries a real connection through DataLoggerFactory. The
 * getters read values back from the controls, and setLoggerModel swaps the baud-rate lists for the
 * logger model.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.datalogger.LoggerModel;

import gnu.io.CommPortIdentifier;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The panel is its own ActionListener, so every control that calls addActionListener(this) must
 * also set a distinct action command, or actionPerformed will ignore it.
 */
class ConnectionPane
extends BasePanel
implements ActionListener {
	// CONFIGURATION /////////////////////////////////////////////////////////////////////////////
	private Datalogger settings = null;
	
	// Controls
	private JRadioButton directRadio = new JRadioButton("Direct");
	/**
	 * Network and Modem are disabled in the constructor when a network group is supplied, which
	 * leaves Direct as the only choice.
	 */
	private JRadioButton networkRadio = new JRadioButton("Network");
	private JRadioButton modemRadio = new JRadioButton("Modem");
	/**
	 * Putting the three radios in one group keeps exactly one selected, which getConnectionType
	 * relies on.
	 */
	private ButtonGroup connectionGroup = new ButtonGroup();
	/** Contains serial port names */
	private ArrayList serialPortNames = new ArrayList();
	/** Addresses values 1-32 and a place holder */
	private String[] addressItems = new String[33];
	/**
	 * Index 0 holds the placeholder and index i holds the text of i, so the selected index equals
	 * the chosen address, e.g. index 7 shows "7".
	 */
	private JComboBox addressCombo;
	private JTextField networkGroupField = new JTextField();
	private JComboBox comPortCombo;
	private JComboBox modemPortCombo;
	/**
	 * Both baud combos start with this one-entry list; setLoggerModel later gives each combo a new
	 * model from a model-specific array.
	 */
	private String baudRates[] = { "9600"};
	private JComboBox baudRateCombo = new JComboBox(baudRates);
	private JComboBox modemBaudCombo = new JComboBox(baudRates);
	/**
	 * Field initializers run before the constructor body assigns settings, so settings is still
	 * null here and both fields start empty; the constructor sets their real text near its end.
	 */
	private JTextField netAddressField = new JTextField(settings == null ? "" : settings.getSingleInterval() + "");
	private JTextField netPortField = new JTextField(settings == null ? "" : settings.getModel().name());
	private JLabel iconLabel = new JLabel();
	private JTextField phoneField;
	
	/**
	 * When non-null the panel is in network-group mode: the group's display name is shown, and
	 * getNetworkGroup returns the group's key.
	 */
	private NetworkGroup networkSettings;
	/**
	 * Set by setLoggerModel and read by the BaudCheck branch to pick a version warning.
	 */
	private LoggerModel loggerModel = null;

	
	private Log logger = LogFactory.getLog(ConnectionPane.class);
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates a connection panel for the given settings;
	 * the logger model determines which baud rates 
	 * will be available
	 * 
	 * @param settings 
	 */
	ConnectionPane(Datalogger settings) {
		// Passing null for the group gives the plain, non-group panel.
		this(settings,null);
	}
	
	/**
	 * Each control needs its model before it is placed, and setLoggerModel must run before the
	 * stored baud rates are selected near the end, otherwise the later setSelectedItem calls would
	 * target the one-entry models.
	 */
	ConnectionPane(Datalogger settings, NetworkGroup networkSettings) {
		
		this.settings = settings;
		setPreferredSize(new Dimension(550, 275));
		setLayout(new GridBagLayout());
		this.networkSettings = networkSettings;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 1;
		gbc.ipady = 20;
		gbc.weighty = 0.9;
		gbc.fill = GridBagConstraints.BOTH;
		
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.NONE;
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.ipadx = 5;
		gbc2.ipady = 5;
		
		// In group mode only the direct radio stays enabled, and the network icon replaces the USB
		// one.
		if (this.networkSettings != null) {
			logger.debug("Initializing Connection Pane with Network");
			networkGroupField.setText(networkSettings.getDisplayName());
			iconLabel.setIcon(UiUtil.loadIcon("network_120_n.png"));
			directRadio.setEnabled(true);
			networkRadio.setEnabled(false);
			modemRadio.setEnabled(false);
		} else {
			logger.debug("Initializing Connection Pane");
			iconLabel.setIcon(UiUtil.loadIcon("usb_128_n.png"));
		}
		
		iconLabel.setPreferredSize(new Dimension(130,130));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		// The loop compares the stored address with each item's text, so a stored 12 makes
		// selected 12, which is also its index. Zero, a negative value or anything above 32 leaves
		// the placeholder at index 0.
		int selected = 0;
		addressItems[0] = "Select address";
		for(int i=1;i<33;i++){
			addressItems[i] = String.valueOf(i);
			if (settings != null && settings.getConnNetworkAddress() > 0) {
				if(Integer.toString(settings.getConnNetworkAddress()).equals(addressItems[i]))
					selected = Integer.parseInt(addressItems[i]);
			}
		}

		addressCombo = new JComboBox(addressItems);
		addressCombo.setPreferredSize(new Dimension(80, 12));
		networkGroupField.setPreferredSize(new Dimension(80, 12));
		networkGroupField.setEditable(false);
		
		addressCombo.setSelectedIndex(selected);
		
		// Detect available serial ports from system:
		Enumeration portIdentifiers = CommPortIdentifier.getPortIdentifiers();
		logger.debug("Searching serial ports...");
		// Every port is logged, but only serial ports are offered, so parallel or other port types
		// never reach the combos.
		while (portIdentifiers.hasMoreElements()) {
			CommPortIdentifier pid = (CommPortIdentifier) portIdentifiers.nextElement();
			logger.debug("Port " + pid.getName() + " - " + pid.getPortType()  + " " + pid.getCurrentOwner() + " " + pid.toString());
			if(pid.getPortType() == CommPortIdentifier.PORT_SERIAL){
				serialPortNames.add(pid.getName());
			}
		}
		// Strings sort by character, so "COM10" comes before "COM2".
		Collections.sort(serialPortNames);
		// Each combo gets its own array and model, so picking a modem port does not change the
		// direct port.
		comPortCombo = new JComboBox(serialPortNames.toArray());
		modemPortCombo = new JComboBox(serialPortNames.toArray());
		logger.debug("Creating Combos to select serial ports");
		JPanel networkPanel = new JPanel();
		networkPanel.setLayout(new GridBagLayout());
		networkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Connection settings"));
		networkPanel.setPreferredSize(new Dimension(400, 80));
		networkPanel.setMinimumSize(new Dimension(400, 80));
		// One constraints object is reused for every add. GridBagLayout copies the constraints at
		// each add, so later changes do not move controls that were already placed.
		gbc2.gridx = 2;
		gbc2.gridy = 0;
		networkPanel.add(new JLabel("Net Address:"), gbc2);
		gbc2.gridx = 3;
		networkPanel.add(new JLabel("Network group:"), gbc2);

		gbc2.gridx = 0;
		gbc2.gridwidth = 2;
		gbc2.gridy = 1;
		gbc2.gridx = 2;
		gbc2.gridwidth = 1;
		networkPanel.add(addressCombo, gbc2);
		gbc2.gridx = 3;
		networkPanel.add(networkGroupField, gbc2);
		
		gbc2.gridx = 1;
		gbc2.gridy = 2;
		networkPanel.add(new JLabel("COM Port:"), gbc2);
		gbc2.gridx = 2;
		networkPanel.add(new JLabel("Baud Rate:"), gbc2);
				
		directRadio.setMnemonic(KeyEvent.VK_D);
		directRadio.setActionCommand("Direct");
		directRadio.setSelected(true);
		directRadio.addActionListener(this);
		
		modemRadio.setMnemonic(KeyEvent.VK_M);
		modemRadio.setActionCommand("Modem");
		modemRadio.addActionListener(this);
		
		networkRadio.setMnemonic(KeyEvent.VK_N);
		networkRadio.setActionCommand("Network");
		networkRadio.addActionListener(this);
		
		connectionGroup.add(directRadio);
		connectionGroup.add(networkRadio);
		connectionGroup.add(modemRadio);
		
		logger.debug("Added radiobuttons");
		
		gbc2.gridx = 0;
		gbc2.gridy = 3;
		networkPanel.add(directRadio, gbc2);
		gbc2.gridx = 1;
		gbc2.insets = new Insets(0,0,0,5);
		comPortCombo.setPreferredSize(new Dimension(80, 12));
		comPortCombo.setMinimumSize(new Dimension(80, 12));
		networkPanel.add(comPortCombo, gbc2);
		gbc2.gridx = 2;
		gbc2.ipadx=5;
		baudRateCombo.setPreferredSize(new Dimension(80, 12));
		baudRateCombo.setMinimumSize(new Dimension(80, 12));
		networkPanel.add(baudRateCombo,gbc2);
		
		// to enable baud rate check actions:
		baudRateCombo.setActionCommand("BaudCheck");
		// Only the direct baud combo gets the BaudCheck command; choosing a modem baud rate shows
		// no version warning.
		baudRateCombo.addActionListener(this);
		
		gbc2.gridx = 1;
		gbc2.gridy = 4;
		networkPanel.add(new JLabel("COM Port:"), gbc2);
		gbc2.gridx = 2;
		networkPanel.add(new JLabel("Baud Rate:"), gbc2);
		gbc2.gridx = 3;
		
		phoneField = new JTextField(settings == null ? "" : settings.getConnModemNumber()+"");
		networkPanel.add(new JLabel("Phone number:"), gbc2);
		gbc2.gridx = 0;
		gbc2.gridy = 5;
		networkPanel.add(modemRadio, gbc2);
		gbc2.gridx = 1;
		gbc2.insets = new Insets(0,0,0,5);
		modemPortCombo.setPreferredSize(new Dimension(80, 12));
		modemPortCombo.setMinimumSize(new Dimension(80, 12));
		networkPanel.add(modemPortCombo, gbc2);
		gbc2.gridx = 2;
		gbc2.ipadx=5;
		modemBaudCombo.setPreferredSize(new Dimension(80, 12));
		modemBaudCombo.setMinimumSize(new Dimension(80, 12));
		// This replaces the models of both baud combos with the list for the stored model; the
		// combos are already created, so it does not matter that the modem combo is added
		// afterwards.
		if (settings != null) {
			setLoggerModel(settings.getModel());
		}
		networkPanel.add(modemBaudCombo, gbc2);
		gbc2.gridx = 3;
		gbc2.ipadx=5;
		phoneField.setPreferredSize(new Dimension(80, 14));
		networkPanel.add(phoneField, gbc2);
		
		gbc2.gridx = 1;
		gbc2.gridy = 6;
		gbc2.insets = new Insets(0,0,0,0);
		networkPanel.add(new JLabel("IP address:"), gbc2);
		gbc2.gridx = 2;
		networkPanel.add(new JLabel("Port:"), gbc2);
		gbc2.gridx = 0;
		gbc2.gridy = 7;
		networkPanel.add(networkRadio, gbc2);
		gbc2.gridx = 1;
		gbc2.insets = new Insets(0,0,0,5);
		netAddressField.setPreferredSize(new Dimension(80, 14));
		netAddressField.setMinimumSize(new Dimension(80, 14));
		networkPanel.add(netAddressField, gbc2);
		gbc2.gridx = 2;
		netPortField.setPreferredSize(new Dimension(80, 14));
		netPortField.setMinimumSize(new Dimension(80, 14));
		networkPanel.add(netPortField, gbc2);
		gbc2.gridx = 0;
		
		gbc2.gridy = 4;
		add(networkPanel, gbc);
			
		// Default connection type:
		ConnectionType connType = ConnectionType.SERIAL_PORT_CONNECTION;
		
		// A stored connection type wins; with no settings the panel defaults to a direct serial
		// connection.
		if (settings != null) {
			// If it is already configured
			connType =  settings.getConnType();
		} else if (this.networkSettings != null) {
			connType = ConnectionType.SERIAL_PORT_CONNECTION;
		}
		
		logger.debug("Setting conection type");
		// INVALID has no body and falls through to the serial case, so it is shown as a direct
		// connection. A constant with no case, such as UNKNOWN, matches nothing and leaves every
		// control enabled.
		switch (connType) {
		case INVALID:

		case SERIAL_PORT_CONNECTION:
			directRadio.setSelected(true);
			phoneField.setEnabled(false);
			modemPortCombo.setEnabled(false);
			modemBaudCombo.setEnabled(false);
			
			// Both branches do the same thing: the address combo and group field are enabled only
			// when a network group was supplied.
			if (settings==null)
				if (this.networkSettings != null) {
					addressCombo.setEnabled(true);
					networkGroupField.setEnabled(true);
				} else {
					addressCombo.setEnabled(false);
					networkGroupField.setEnabled(false);
				}
			else
				if (this.networkSettings != null) {
					addressCombo.setEnabled(true);
					networkGroupField.setEnabled(true);
				} else {
					addressCombo.setEnabled(false);
					networkGroupField.setEnabled(false);
				}
				
			netAddressField.setEnabled(false);
			netPortField.setEnabled(false);
			break;

		// Switches to the modem icon and disables the direct and address controls; the other
		// controls keep the enabled state they were created with.
		case MODEM_CONNECTION:
			modemRadio.setSelected(true);
			iconLabel.setIcon(UiUtil.loadIcon("modem_120_n.png"));
			comPortCombo.setEnabled(false);
			baudRateCombo.setEnabled(false);
			addressCombo.setEnabled(false);
			networkGroupField.setEnabled(false);
			break;

		// Uses the network icon and enables only the IP, port and group fields.
		case NETWORK_CONNECTION:
			networkRadio.setSelected(true);
			iconLabel.setIcon(UiUtil.loadIcon("network_120_n.png"));
			phoneField.setEnabled(false);
			modemPortCombo.setEnabled(false);
			modemBaudCombo.setEnabled(false);
			comPortCombo.setEnabled(false);
			baudRateCombo.setEnabled(false);
			baudRateCombo.setEnabled(false);
			addressCombo.setEnabled(false);
			networkGroupField.setEnabled(true);
			netAddressField.setEnabled(true);
			netPortField.setEnabled(true);
		}

		// Create a panel for the Test button and the connection icon:
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setPreferredSize(new Dimension(150, 80));
		// The Test command makes actionPerformed write the current values into settings and try a
		// live connection.
		JButton testButton = new JButton("Test Connection");
		testButton.setActionCommand("Test");
		testButton.addActionListener(this);
		
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.fill = GridBagConstraints.NONE;
		gbc3.anchor = GridBagConstraints.NORTH;
		gbc3.gridx = 0;
		gbc3.gridy = 0;
		gbc3.ipadx = 0;
		gbc3.ipady = 0;
		// The button row takes 5% of the extra vertical space and the icon row takes 95%, so the
		// button stays at the top and the icon fills the rest.
		gbc3.weighty = 0.05;
		
		buttonPanel.add(testButton,gbc3);
		gbc3.gridy = 1;
		gbc3.weighty = 0.95;
		buttonPanel.add(iconLabel,gbc3);

		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 0, 0,0 );
		add(buttonPanel, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weighty = 0.05;
		// The message label sits below the settings panel; setStatus and the BaudCheck branch both
		// write to it, and the latest write wins.
		add(errorLabel, gbc);

		// Populate controls with configuration data
		String netAddr = (settings==null) ? "" : settings.getConnNetworkIp();
		netAddressField.setText(netAddr);
		int netPort = (settings==null) ? 0 : settings.getConnNetworkPort();
		
		try{
			netAddr = Integer.toString(netPort);
		} catch (NumberFormatException ex){
			netAddr = null;
		}
		// With no settings the port is 0, so the field shows "0", not an empty string.
		netPortField.setText(netAddr);
	
		String str = (settings == null) ? "" : settings.getConnDirectPort();
		// The model's setSelectedItem accepts a value that is not in its list, so a stored port
		// that is not currently plugged in still appears as the selection.
		comPortCombo.getModel().setSelectedItem(str);

		// Without settings both combos default to "9600", which is the first entry of every baud
		// list.
		setBaudRate((settings==null) ? 9600 : settings.getConnDirectBaudRate() );

		str = (settings == null) ? "" : settings.getConnModemPort();
		modemPortCombo.getModel().setSelectedItem(str);
		
		str = (settings==null) ? "" : settings.getConnModemNumber() ;
		phoneField.setText(str);
		
		setModemBaudRate( (settings==null) ? 9600 : settings.getConnModemBaudRate() );
		
		// With no settings Direct is selected; for a stored serial type it is selected again after
		// the switch above.
		boolean b = settings==null ? true : settings.getConnType() == ConnectionType.SERIAL_PORT_CONNECTION;
		directRadio.setSelected( b );
		
		logger.debug("Done!");
		setVisible(true);
	}
	
	/**
	 * Shares the label with the BaudCheck warnings, so either one can overwrite the other's text.
	 */
	public final void setStatus(String str) {		
		errorLabel.setText(str);
	}

	/**
	 * Stores settings in memory, but <b>does not save changes<br/> to disk.</b>.
	 * @param settings
	 */
	public final void setSettings(Datalogger settings) {
		// The baud defaults apply only the first time settings are assigned; later calls just
		// replace the reference.
		boolean refresh = this.settings == null;
		this.settings = settings;
			
		// Set available baudrates depending on the
		// selected model
		if(refresh){
			// LC3 gets 115200 and every other model gets 9600. The baud lists are not rebuilt
			// here, so the value is set on whatever model the combo already has.
			setBaudRate(  this.settings.getModel() == LoggerModel.LC3 ? 115200 : 9600  );
			setModemBaudRate(  this.settings.getModel() == LoggerModel.LC3 ? 115200 : 9600  );
		}
	}


	/**
	 * Dispatches on the command strings set in the constructor: Test, Direct, Network, Modem and
	 * BaudCheck.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Test")) {
			DataLogger conn = null;
			// If a datalogger is already connected, the panel only checks its id against
			// settings.getKey() and warns on a mismatch; when the ids match, nothing is tested or
			// shown.
			if ((conn = ConfigurationController.getConfig()) != null && conn.isConnected()) {
				// query to see if we're connected to the
				// same datalogger
				if(conn.isConnected() && !conn.queryLoggerId().equals(settings.getKey()))
					UiUtil.showWarning("Could not connect to this Datalogger\n" +
							"Another Datalogger appears to be already connected.\nDisconnect other device before before continuing.","Connection");
			} else {
				// The settings object is changed in place before the connection is built, so the
				// entered values stay in memory even if the test fails.
				settings.setConnType(getConnectionType());
				settings.setConnDirectPort(getComPort());
				settings.setConnDirectBaudRate(getBaudRate());
				settings.setConnModemPort(getModemPort());
				settings.setConnModemBaudRate(getModemBaudRate());
				settings.setConnModemNumber(phoneField.getText());
				settings.setConnNetworkPort(getNetPort());
				settings.setConnNetworkIp(netAddressField.getText());
				try {
					// A connect() that returns false and a ConnectionException show the same
					// warning; disconnect() is reached only after a successful connect.
					conn = DataLoggerFactory.create(settings);
					if (!conn.connect()) {
						UiUtil.showWarning("Could not connect to Data Logger\n" +
								"Check connection settings and assure\nthat the device is plugged-in.","Connection");
					} else {
						// A reachable device whose model differs from the configuration still
						// counts as connected, so the panel warns and then disconnects.
						if(!conn.isModelMatchingConfiguration()) {
							UiUtil.showWarning("The Datalogger model you are connecting to does NOT match the configuration setting.\n" +
								"If this is a new configuration, click on the \"General\" tab, change the model, then test\n" +
								"the connection again. Otherwise, the configuration will need to be deleted and a new\n" +
								"one created with the proper model.","Connection error");
						} else {
							UiUtil.showWarning("Data Logger connection configured properly.","Connection");
						}
						
						conn.disconnect();
					}
				} catch (ConnectionException ex) {
					UiUtil.showWarning("Could not connect to Data Logger\n" +
							"Check connection settings and assure\nthat the device is plugged-in.","Connection");
				}
			}
		} else if (e.getActionCommand().equals("Direct")) {
			// Direct connection. Disable
			// modem and net addr controls:
			iconLabel.setIcon(UiUtil.loadIcon("usb_128_n.png"));
			// The address combo and group field are not changed here, so they keep the state they
			// had before the switch to Direct.
			comPortCombo.setEnabled(true);
			baudRateCombo.setEnabled(true);
			modemPortCombo.setEnabled(false);
			modemBaudCombo.setEnabled(false);
			netAddressField.setEnabled(false);
			netPortField.setEnabled(false);
			phoneField.setEnabled(false);
		} else if (e.getActionCommand().equals("Network")) {
			// Network connection. Disable
			// modem and com port controls:
			iconLabel.setIcon(UiUtil.loadIcon("network_120_n.png"));
			// Only the IP and port fields stay active; the address and group controls are disabled
			// as well.
			netAddressField.setEnabled(true);
			netPortField.setEnabled(true);
			phoneField.setEnabled(false);
			modemPortCombo.setEnabled(false);
			modemBaudCombo.setEnabled(false);
			comPortCombo.setEnabled(false);
			baudRateCombo.setEnabled(false);
			addressCombo.setEnabled(false);
			networkGroupField.setEnabled(false);
		} else if (e.getActionCommand().equals("Modem")) {
			// Modem connection. Disable network and com port controls:
			iconLabel.setIcon(UiUtil.loadIcon("modem_120_n.png"));
			// Enables the modem port, modem baud and phone controls, and disables all the others.
			netAddressField.setEnabled(false);
			netPortField.setEnabled(false);
			modemPortCombo.setEnabled(true);
			modemBaudCombo.setEnabled(true);
			phoneField.setEnabled(true);
			comPortCombo.setEnabled(false);
			baudRateCombo.setEnabled(false);
			addressCombo.setEnabled(false);
			networkGroupField.setEnabled(false);
		} else if(e.getActionCommand().equals("BaudCheck")){
			// The combo items are Strings, so the cast holds. Example: 115200 with LC2 shows the
			// 5.0.x note, and 57600 with LC2x4 shows the 1.5.x note. Any other rate, or a null
			// model, clears the label.
			String br = (String)baudRateCombo.getModel().getSelectedItem();
			if(br.equals("115200") && loggerModel != null){
				// A model without a case here, such as LC1, leaves the label's previous text
				// unchanged when 115200 is chosen.
				switch(loggerModel){
				case LC3:
					errorLabel.setText("");
					break;
				case LC2:
					errorLabel.setText("To use this baud rate datalogger version must be 5.0.x or above.");
					break;
				case LC2x4:
				case LC2x16:
					errorLabel.setText("To use this baud rate datalogger version must be 3.0.x or above.");
					break;
				}
			} else if (br.equals("57600") && loggerModel !=null
					&& (loggerModel.equals(LoggerModel.LC2x4) || loggerModel.equals(LoggerModel.LC2x16))){
				errorLabel.setText("To use this baud rate datalogger version must be less than 1.5.x");
			} else {
				errorLabel.setText("");
			}
		}
	}
	
	/**
	 * If no radio is selected the result stays UNKNOWN.
	 */
	public final ConnectionType getConnectionType() {
		ConnectionType type = ConnectionType.UNKNOWN;
		if (directRadio.isSelected()) {
			type = ConnectionType.SERIAL_PORT_CONNECTION;
		} else if (networkRadio.isSelected()) {
			type = ConnectionType.NETWORK_CONNECTION;
		} else if (modemRadio.isSelected()) {
			type = ConnectionType.MODEM_CONNECTION;
		}
		return type;
	}
	
	public final String getNetAddress() {
		return netAddressField.getText();
	}
	
	/**
	 * Text that is empty or not numeric gives 0, e.g. "abc" gives 0 and "502" gives 502.
	 */
	public final int getNetPort() {
		try {
			return Integer.parseInt(netPortField.getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * A null selection also makes parseInt throw NumberFormatException, so an empty combo reports
	 * 9600.
	 */
	public final int getBaudRate() {
		try {
			return Integer.parseInt((String)baudRateCombo.getModel().getSelectedItem()) ;
		} catch (NumberFormatException e) {
			return 9600;
		}
	}
	
	public final int getModemBaudRate() {
		try {
			return Integer.parseInt((String)modemBaudCombo.getModel().getSelectedItem()) ;
		} catch (NumberFormatException e) {
			return 9600;
		}
	}
			
	/**
	 * A model without a case keeps the previous baudRates array. Only the direct combo gets its
	 * stored rate selected again; the new modem model starts on its first item, "9600", until
	 * setModemBaudRate selects another.
	 */
	protected final void setLoggerModel(LoggerModel model) {
		this.loggerModel = model;
		switch(model){
		case LC2:
		case LC3:
			// DefaultComboBoxModel copies the array into its own list, so the two combos end up
			// with independent models.
			baudRates = new String[]{"9600","115200"};
			break;
		case LC2x4:
		case LC2x16:
			baudRates = new String[]{"9600","57600", "115200"};
			break;
		case LC1:
			baudRates = new String[]{"9600"};
		}
		ComboBoxModel model1 = new DefaultComboBoxModel(baudRates);
		baudRateCombo.setModel(model1);
		if(settings!=null)
			model1.setSelectedItem(settings.getConnDirectBaudRate()+"");
		
		DefaultComboBoxModel model2 = new DefaultComboBoxModel(baudRates);
		modemBaudCombo.setModel(model2);		
	}
	
	private void setBaudRate(int rate) {
		// Going through the model allows a rate that is not in the current list, which then shows
		// as the selection.
		baudRateCombo.getModel().setSelectedItem(Integer.toString(rate));
	}
	
	private void setModemBaudRate(int rate) {
		modemBaudCombo.getModel().setSelectedItem(Integer.toString(rate));
	}
	
	public final String getComPort() {
		// Returns whatever the model holds, including an empty string set by the constructor, or
		// null when no ports were found and nothing was ever selected.
		return (String)comPortCombo.getModel().getSelectedItem();
	}
	
	public final String getModemPort() {
		return (String)modemPortCombo.getModel().getSelectedItem();
	}
	
	public final String getPhone() {
		return phoneField.getText();
	}
	
	public final boolean hasNetworkSettings() {		
		// True only in network-group mode, i.e. when a group was passed to the constructor.
		if (networkSettings != null) return true;
		return false;
	}
	
	public final int getAddressIndex(){
		// The index equals the address number, so 0 means the placeholder is still selected. The
		// value is also printed to standard output.
		System.out.println("Selected address index: " + addressCombo.getSelectedIndex());
		return addressCombo.getSelectedIndex();
	}
	
	/**
	 * Returns the group's id, while the field shows its display name. Returns null when there is
	 * no group.
	 */
	public final String getNetworkGroup() {
		if (this.networkSettings != null) {
			return this.networkSettings.getKey();
		}
		return null;
	}
	
}
