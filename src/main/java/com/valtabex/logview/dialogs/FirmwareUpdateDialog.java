/*
 * Modal firmware-update dialog whose constructor builds the whole window and then shows it. A
 * white header of three instruction labels sits at the top, a FirmwarePanel fills the centre, and
 * OK and Cancel buttons sit at the bottom, each wired to a listener that receives this dialog.
 * Because the dialog is modal, setVisible(true) blocks the constructor until the dialog is hidden
 * or disposed. A caller can therefore read getPath only after the window has closed.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.util.UiTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FirmwareUpdateDialog
		extends JDialog {
	protected Log log;
	FirmwarePanel firmwarePanel;
	private JLabel nameLabel;
	private JLabel pathLabel;
	private JLabel nameHintLabel;
	String path;

	public FirmwareUpdateDialog(final JFrame parent) {
		super(parent, "Firmware Updater", true);
		this.log = LogFactory.getLog(FirmwareUpdateDialog.class);
		this.firmwarePanel = null;
		this.path = "";
		// The look and feel is set process-wide through UIManager; on failure the error is logged
		// and the current look and feel stays in use.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception ex) {
			this.log.error("Error setting look and feel: " + ex);
		}
		final Container contentPane;
		(contentPane = this.getContentPane()).setLayout(new BorderLayout());
		this.setBounds(100, 100, 500, 70);
		this.setResizable(false);
		final JPanel northPanel = new JPanel();
		northPanel.setLayout(new GridBagLayout());
		northPanel.setPreferredSize(new Dimension(480, 70));
		// On the next line fill 0 is NONE and anchor 17 is WEST, so each label keeps its natural
		// size and aligns left in its cell.
		final GridBagConstraints c;
		(c = new GridBagConstraints()).fill = 0;
		c.anchor = 17;
		c.gridx = 0;
		c.gridy = 0;
		c.ipadx = 10;
		c.ipady = 2;
		northPanel.setBackground(Color.WHITE);
		this.nameLabel = new JLabel("Select Firmware File");
		this.nameLabel.setFont(UiTheme.boldFont);
		northPanel.add(this.nameLabel, c);
		c.ipadx = 20;
		c.gridx = 0;
		c.gridy = 1;
		this.pathLabel = new JLabel("Enter the path and name of the firmware file to update the datalogger\n");
		northPanel.add(this.pathLabel, c);
		c.gridx = 0;
		c.gridy = 2;
		this.nameHintLabel = new JLabel("with or use the \"Browse\" button to navigate to the firmware file.");
		northPanel.add(this.nameHintLabel, c);
		// "First" is BorderLayout's PAGE_START, the top edge in a left-to-right layout.
		contentPane.add(northPanel, "First");
		this.firmwarePanel = new FirmwarePanel(this);
		contentPane.add(this.firmwarePanel, "Center");
		final JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(65, 23));
		final ActionListener cancelListener = new FirmwareCancelListener(this);
		cancelButton.addActionListener(cancelListener);
		final JButton okButton;
		(okButton = new JButton("Ok")).setDefaultCapable(true);
		// Making OK the root pane's default button lets the Enter key trigger it.
		this.getRootPane().setDefaultButton(okButton);
		okButton.setDisplayedMnemonicIndex(1);
		okButton.setPreferredSize(new Dimension(65, 23));
		final ActionListener okListener = new FirmwareOkListener(this);
		okButton.addActionListener(okListener);
		final JPanel southPanel = new JPanel();
		southPanel.add(okButton);
		southPanel.add(cancelButton);
		contentPane.add(southPanel, "South");
		// pack() replaces the 500x70 size from setBounds with the preferred sizes, and the null
		// argument centres the dialog on the screen.
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	public final String getPath() {
		return this.path;
	}
}
