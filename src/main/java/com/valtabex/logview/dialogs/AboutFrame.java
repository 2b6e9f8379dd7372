package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.chart.layout.UiUtil;

public class AboutFrame extends JFrame {

	private Log log = LogFactory.getLog(AboutFrame.class);

	private String versionSuffix = "";

	public AboutFrame(){
		super("About LogView");
		try {
			// Requests the Windows look-and-feel; where that class is unavailable the exception is
			// ignored and the current look-and-feel stays.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
		}
		super.setIconImage(UiUtil.loadIcon("LogViewIcon.gif").getImage());
		final ImageIcon logo = UiUtil.loadIcon("LogViewSmall.jpg");
		final JLabel logoLabel = new JLabel(logo);
		logoLabel.setPreferredSize(new Dimension(210, 160));
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		final Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// pack() below replaces this size with the layout's preferred size, and UiUtil.centerFrame
		// then repositions the frame, so these bounds are only a starting point.
		this.setBounds(100, 100, 460, 250);
		this.setResizable(false);
		final String version = this.readVersion();
		final JPanel aboutPanel = new JPanel();
		aboutPanel.setLayout(new GridBagLayout());
		aboutPanel.setPreferredSize(new Dimension(450, 240));
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.ipadx = 10;
		constraints.ipady = 2;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the logo occupies the rest of
		// column 0 and the labels in column 1 stack beside it.
		constraints.gridheight = 0;
		constraints.ipadx = 10;
		aboutPanel.add(logoLabel, constraints);
		constraints.gridheight = 1;
		constraints.ipadx = 2;
		constraints.gridx = 1;
		constraints.gridy = 0;
		aboutPanel.setBackground(Color.WHITE);
		final JLabel nameLabel = new JLabel("LogView");
		nameLabel.setFont(new Font("Serif", Font.BOLD, 16));
		aboutPanel.add(nameLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 1;
	    final JLabel versionLabel = new JLabel("Version " + version + this.versionSuffix);
		aboutPanel.add(versionLabel, constraints);
		constraints.gridy = 2;
		constraints.gridheight = 0;
		final JLabel copyrightLabel = new JLabel("<HTML><p>Example Instruments, Inc.  All rights reserved.<p><br>" + 
		"This computer program is protected by copyright law and international treaties.  " + 
		"Unauthorized reproduction or distribution of this program, or any portion of it, may result in severe civil and criminal " + 
		"penalties, and will be prosecuted to the maximum extent possible under the law.");
		copyrightLabel.setPreferredSize(new Dimension(200, 150));
		copyrightLabel.setMaximumSize(new Dimension(200, 150));
		aboutPanel.add(copyrightLabel, constraints);
		contentPane.add(aboutPanel, BorderLayout.CENTER);

		final JButton okButton = new JButton("Ok");
		okButton.setDefaultCapable(true);
		okButton.setPreferredSize(new Dimension(70, 26));
		this.getRootPane().setDefaultButton(okButton);
		// Index 1 underlines the 'k' in "Ok".
		okButton.setDisplayedMnemonicIndex(1);
		okButton.addActionListener(new DialogCloseListener(this));

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.setBorder(BorderFactory.createEtchedBorder());
		buttonPanel.add(okButton);
		buttonPanel.setPreferredSize(new Dimension(450, 36));

		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		// pack() must run after both panels are added so their preferred sizes (450x240 and
		// 450x36) drive the final window size.
		this.pack();

		UiUtil.centerFrame(this);
		this.setVisible(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Returns the first line of /version.ini, or the initial empty string when the resource is
	 * missing or reading throws; the reader and stream are closed in finally whether or not the
	 * read succeeded.
	 */
	private String readVersion() {
		InputStream is = null;
		BufferedReader br = null;
		String line = "";
		try {
			is =  AboutFrame.class.getResourceAsStream("/version.ini");
			if (is != null) {
				log.info("found version.ini file");
				br = new BufferedReader(new InputStreamReader(is));
				line = br.readLine();
				log.info("line: "+line);
			} else {
				log.info("version file not found");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return line;
	}
}
