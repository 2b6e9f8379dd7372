package com.valtabex.logview.explorer;

import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.NetworkGroup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This panel represents a network group and it displays details about the
 * network group in the project explorer.
 */
public final class NetworkGroupPanel extends FormPanel {

	/** id of network */
	private JLabel networkIdLabel;
	/** name of network */
	private JLabel networkNameLabel;
	/** user provided description of network */
	private JTextArea descriptionArea;
	/** date when network was created */
	private JLabel dateCreatedLabel;
		
	/**
	 * Create a panel to display network information and its address list.
	 * @param network
	 *   The network profile used to create the panel.
	 */
	public NetworkGroupPanel(NetworkGroup network) {
		super();
		
		this.networkIdLabel = new JLabel();
		this.networkNameLabel = new JLabel();
		this.descriptionArea = new JTextArea();
		this.dateCreatedLabel = new JLabel();

		// start up the panel
		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(300, 260));
		setLayout(new GridBagLayout());
		
		GridBagConstraints entryAlign = new GridBagConstraints();
		entryAlign.fill = GridBagConstraints.NONE;
		entryAlign.gridx = 0;
		entryAlign.gridy = 0;
		entryAlign.ipadx = 10;
		
		// left side of the main panel is a form with a textarea
		JPanel formPanel = createTitledPanel(
			"Network group information", 280, 240);
		
		this.descriptionArea.setPreferredSize(new Dimension(170, 65));
		this.descriptionArea.setEditable(false);
		this.descriptionArea.setOpaque(false);
		this.descriptionArea.setLineWrap(true);
		this.descriptionArea.setWrapStyleWord(true);
		this.descriptionArea.setFont(this.networkNameLabel.getFont());
		
		addRow(entryAlign, formPanel, "Network id: ", this.networkIdLabel);
		addRow(entryAlign, formPanel, "Network name: ", this.networkNameLabel);
		addRow(entryAlign, formPanel, "Date created: ", this.dateCreatedLabel);
		addRow(entryAlign, formPanel, "Description: ", this.descriptionArea);
		// The position is reset so the form occupies the left cell of this panel.
		entryAlign.gridx = 0;
		entryAlign.gridy = 0;
		add(formPanel, entryAlign);

		// right side contains the network address list
		JPanel tablePanel = createTitledPanel(
			"Network address list", 490, 240);
		Dimension dSize = new Dimension(250, 240);

		// two columns contain addresses support by this logger network
		JPanel dataPanel = new JPanel();
		dataPanel.setPreferredSize(dSize);
		dataPanel.setLayout(new GridBagLayout());
		JPanel dataPanel1 = new JPanel();
		dataPanel1.setPreferredSize(dSize);
		dataPanel1.setLayout(new GridBagLayout());

		// Both address columns share entryAlign, and gridx 1 places the second column to the right
		// of the first.
		tablePanel.add(dataPanel, entryAlign);
		entryAlign.gridx = 1;
		tablePanel.add(dataPanel1, entryAlign);
		
		// b stays true until an entry is shown. Then the "no Dataloggers" row is added in its
		// place.
		boolean b = true;

		// row counter
		int count = 0;

		// collect the serial dataloggers addressed in this network into a sortable list
		ArrayList<DataloggerAddressEntry> loggers = new ArrayList<DataloggerAddressEntry>();
		for (final Datalogger data : (Collection<Datalogger>) network.getDataLoggers()) {
			// Lists only serial-port loggers that use network addressing and whose group id equals
			// this network's id. The group id must be non-null for equals.
			if (data.getConnType() == ConnectionType.SERIAL_PORT_CONNECTION &&
				data.isConnNetworkUseAddress() && 
				data.getConnNetworkGroupId().equals(network.getKey())) {
		
				loggers.add(new DataloggerAddressEntry(data.getModel(), data
						.getName(), data.getConnNetworkAddress()));
			}
		}

		// Sorted by ascending address through DataloggerAddressEntry.compareTo.
		Collections.sort(loggers);

		// The comparison uses the count before incrementing, so entries 1 to 13 go to the left
		// column. The 14th entry sees 13 and goes to the right column.
		for (DataloggerAddressEntry data : loggers) {
			// display the logger id, name and address here
			if (count++ > 12)
				addTopAlignedRow(entryAlign, dataPanel1, data.logger.toString()
						+ ": " + data.label, new JLabel("Address: "
						+ data.address));
			else
				addTopAlignedRow(entryAlign, dataPanel, data.logger.toString()
						+ ": " + data.label, new JLabel("Address: "
						+ data.address));

			b = false;
		}
		
		if (b)
			addRow(entryAlign, dataPanel, "There are no Dataloggers assigned " +
					"to this network group", new JLabel(""));
		
		// gridx 1 places the address table to the right of the form.
		entryAlign.gridx = 1;
		entryAlign.gridy = 0;
		add(tablePanel, entryAlign);
		
		// add network specific info to definition panel
		this.networkIdLabel.setText(network.getKey());
		
		setName(network.getName());
		
		final String desc = network.getDescription();
		this.descriptionArea.setText(desc);
		final String datay = network.getDateCreated();
		this.dateCreatedLabel.setText(datay);
	}
	
	/**
	 * Overridden to set the name label, so the component's own name is never changed through this
	 * method.
	 */
	@Override
	public final void setName(final String value) {
		this.networkNameLabel.setText(value);
	}

	
}
