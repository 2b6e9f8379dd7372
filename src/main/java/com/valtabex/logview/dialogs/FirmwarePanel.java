package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This JPanel contains the controls and displays the type of fields required to specify the
 * details needed to do a firmware upgrade.
 */
final class FirmwarePanel extends JPanel {
	
    /** Text field to say where the firmware file is located in the file system */
	JTextField pathField = null;
	
    /**
     * Replaced on every getFile call.
     */
    private File selectedFile = null;

    /** Generic UI components/widgets */
	private JButton browseButton = null;
	private JLabel label = null;
	
	/** The dialog that owns this panel of value objects */
	FirmwareUpdateDialog dialog = null;

	
	/**
	 * Constructor - configure this panel's UI properties and add components to it.
	 */
	FirmwarePanel(final FirmwareUpdateDialog dialog) {
		
		super();
		
		this.dialog = dialog;

		// One constraints object is reused for every component. GridBagLayout copies the
		// constraints when a component is added, so later changes do not affect earlier
		// components.
		GridBagConstraints constraints = new GridBagConstraints();
		
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setPreferredSize(new Dimension(475, 110));
		this.setLayout(new GridBagLayout());
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.ipadx = 10;
		constraints.ipady = 10;
		constraints.anchor = GridBagConstraints.EAST;
		this.label = new JLabel("Firmware file:");
		this.add(this.label, constraints);

		constraints.fill = 10;
		constraints.ipadx = 10;
		this.pathField = new JTextField();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		this.pathField.setPreferredSize(new Dimension(250, 12));
		this.add(this.pathField, constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		this.browseButton = new JButton("Browse");
		this.browseButton.addActionListener(new FirmwareBrowseListener(this));
		constraints.gridx = 2;
		this.browseButton.setVisible(true);
		this.browseButton.setDisplayedMnemonicIndex(2);
		this.browseButton.setPreferredSize(new Dimension(60, 14));
		this.add(this.browseButton, constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		// Editable, so a path can also be typed rather than browsed.
		this.pathField.setEditable(true);
		
		this.label.setVisible(true);
		
		this.setVisible(true);
	}
	
	/**
	 * Getter method to return selected file name.
	 * 
	 * @return String - the selected file name string.
	 */
	public final String getPath() {
		// Returns the raw field text, which may be empty.
		return this.pathField.getText();
	}
	
	/**
     * Get the selected firmware update file.
     */
	public final File getFile() {
		// Builds a new File from the current text on each call, so edits made after browsing are
		// picked up.
		this.selectedFile = new File(this.pathField.getText());
		return this.selectedFile;
	}
}
