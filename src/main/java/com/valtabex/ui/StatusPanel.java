package com.valtabex.ui;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.UiTheme;

import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

/**
 * Bevelled status strip, left to right: connection label with three lights, primary message,
 * detail, then footer.
 */
public final class StatusPanel extends JPanel
{

	private JLabel statusLabel = null;

	private JLabel lightOne = null;

	private JLabel lightTwo = null;

	private JLabel lightThree = null;

	private JLabel messageLabel = null;

	private JLabel detailLabel = null;

	private JLabel footerLabel = null;

	// construct
	public StatusPanel()
	{

		// call super
		super();

		// The preferred width is set to 400, while the fixed children total 1320 pixels (struts
		// 20+5+5+5+5+300, panels 180+400+400) plus separators and footer.
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		// make it 400 wide
		this.setPreferredSize(new Dimension(400, 25));

		// add a strut
		this.add(Box.createHorizontalStrut(20));

		////// LEFT (CONNECTION) PANEL //////

		// define a panel for the left label
		JPanel panel = new JPanel();

		// set the dimensions for the panel
		panel.setMinimumSize(new Dimension(180, 25));
		// Minimum, preferred and maximum are equal, so BoxLayout keeps the connection panel at
		// exactly 180 by 25.
		panel.setPreferredSize(new Dimension(180, 25));
		panel.setMaximumSize(new Dimension(180, 25));

		// set layout for panel
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

		// create connection status label to indicate disconnected
		statusLabel = new JLabel("Logger not connected ");

		// set size
		statusLabel.setMinimumSize(new Dimension(120, 18));

		// set font
		statusLabel.setFont(UiTheme.boldFont);

		// add to panel
		panel.add(statusLabel);

		// add a strut
		panel.add(Box.createHorizontalStrut(20));

		// create first light
		lightOne = new JLabel();
		// All lights start red to match the not-connected text; setConnectionState always sets all
		// three together.
		lightOne.setIcon(UiUtil.loadIcon("circle_red_16_n.gif"));
		lightOne.setPreferredSize(new Dimension(17, 17));

		// create second light
		lightTwo = new JLabel();
		lightTwo.setIcon(UiUtil.loadIcon("circle_red_16_n.gif"));
		lightTwo.setPreferredSize(new Dimension(17, 17));

		// create third light
		lightThree = new JLabel();
		lightThree.setIcon(UiUtil.loadIcon("circle_red_16_n.gif"));
		lightThree.setPreferredSize(new Dimension(17, 17));

		// add the three lights to panel
		panel.add(lightOne);
		panel.add(Box.createHorizontalStrut(2));
		panel.add(lightTwo);
		panel.add(Box.createHorizontalStrut(2));
		panel.add(lightThree);

		// add the panel (which has label and lights) to this status panel
		this.add(panel);

		////// MIDDLE (PRIMARY MESSAGE) PANEL //////

		// add strut
		this.add(Box.createHorizontalStrut(5));

		// add line
		this.add(new JSeparator(JSeparator.VERTICAL));

		// add strut
		this.add(Box.createHorizontalStrut(5));

		// create message panel
		JPanel messagePanel = new JPanel();

		// set the dimensions for the panel
		messagePanel.setMinimumSize(new Dimension(400, 25));
		messagePanel.setPreferredSize(new Dimension(400, 25));
		messagePanel.setMaximumSize(new Dimension(400, 25));

		// set layout for panel
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.LINE_AXIS));

		// This text stays until setMessage replaces it.
		messageLabel = new JLabel("Initializing...");

		// set size
		messageLabel.setMinimumSize(new Dimension(400, 18));
		// An 18-high label inside a 25-high panel.
		messageLabel.setPreferredSize(new Dimension(400, 18));

		// set font
		messageLabel.setFont(UiTheme.boldFont);

		messagePanel.add(messageLabel);

		messagePanel.add(Box.createHorizontalStrut(2));

		// add message panel to status panel
		this.add(messagePanel);

		this.add(Box.createHorizontalStrut(5));

		// add line
		this.add(new JSeparator(JSeparator.VERTICAL));

		this.add(Box.createHorizontalStrut(5));

		// create detail panel
		JPanel detailPanel = new JPanel();

		// set the dimensions for the panel
		detailPanel.setMinimumSize(new Dimension(400, 25));
		detailPanel.setPreferredSize(new Dimension(400, 25));
		detailPanel.setMaximumSize(new Dimension(400, 25));

		// set layout for panel
		detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.LINE_AXIS));

		// defaults to empty
		detailLabel = new JLabel("");

		// set size
		detailLabel.setMinimumSize(new Dimension(400, 18));
		detailLabel.setPreferredSize(new Dimension(400, 18));

		// set font
		detailLabel.setFont(UiTheme.boldFont);

		detailPanel.add(detailLabel);

		detailPanel.add(Box.createHorizontalStrut(2));

		// add detail panel to status panel
		this.add(detailPanel);

		footerLabel = new JLabel("");

		// set size
		footerLabel.setMinimumSize(new Dimension(300, 20));

		this.add(footerLabel);

		// A 300-wide strut after the footer holds space at the right end.
		this.add(Box.createHorizontalStrut(300));

		// set background
		this.setBackground(SystemColor.control);

		// set border type
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	}

	// get the primary message from the middle label (most important)
	public final String getMessage()
	{
		return (String) messageLabel.getText();

	}

	// set the primary message in the middle label (most important)
	public final void setMessage(String message)
	{
		messageLabel.setText(message);

	}

	// append text to the primary message in the middle label
	public final void appendMessage(String message)
	{
		messageLabel.setText(messageLabel.getText() + message);

	}

	// set a custom detail message label
	public final void setDetail(String detail)
	{
		detailLabel.setText(detail);

	}

	// show a connection state on the status label and all lights
	public final void setConnectionState(int state)
	{
		// handle the state
		switch (StatusStateMap.stateIndexMap[state - 1]) {

			// state must run from 1 to the number of ConnectionState values; an unmapped state
			// matches no case, leaving the label and lights unchanged.
			case 1:

				// disconnected (all red)
				statusLabel.setText("Disconnected ");
				lightOne.setIcon(UiUtil.loadIcon("circle_red_16_n.gif"));
				lightTwo.setIcon(UiUtil.loadIcon("circle_red_16_n.gif"));
				lightThree.setIcon(UiUtil.loadIcon("circle_red_16_n.gif"));
				break;

			case 2:

				// connecting (all yellow)
				statusLabel.setText("Connecting... ");
				lightOne.setIcon(UiUtil.loadIcon("circle_yellow_16_n.gif"));
				lightTwo.setIcon(UiUtil.loadIcon("circle_yellow_16_n.gif"));
				lightThree.setIcon(UiUtil.loadIcon("circle_yellow_16_n.gif"));
				break;

			case 3:

				// connected (all green)
				statusLabel.setText("Connected ");
				lightOne.setIcon(UiUtil.loadIcon("circle_green_16_n.gif"));
				lightTwo.setIcon(UiUtil.loadIcon("circle_green_16_n.gif"));
				lightThree.setIcon(UiUtil.loadIcon("circle_green_16_n.gif"));
				break;

		}

	}

}
