/*
 * Builds a tool bar of push and toggle buttons and keeps each one in a hashtable keyed by its
 * MenuCommand, so callers can enable, disable, click, show, hide or test a button by command.
 * createButton picks the component kind through ActionTypeMap and sets the icons, fixed size,
 * action command and starting enabled state. It then stores the button and attaches a
 * ToolBarActionListener that passes clicks on to the handler given at construction.
 */
package com.valtabex.ui;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.chart.layout.UiUtil;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Owns the button table; the constructor must finish before any lookup method is used, since every
 * entry is put there by createButton.
 */
public final class MainToolBar extends JToolBar
{

	// hashtable of command to button
	private Hashtable buttons = new Hashtable();

	// command handler who handles button commands
	ToolBarCommandHandler handler = null;

	/**
	 * Adds the controls left to right in call order, with 20 by 50 separators between groups; only
	 * Connect, Terminal, Settings, Run Scheduler, Help and the busy indicator start enabled, and
	 * the rest stay disabled until enableButton is called.
	 */
	public MainToolBar(ToolBarCommandHandler handler)
	{
		// call super
		super();

		// set border
		this.setBorder(BorderFactory.createEtchedBorder());

		// setup the handler
		this.handler = handler;

		// create a dimension for the separators
		Dimension separatorDim = new Dimension(20, 50);

		// create separator
		addSeparator(separatorDim);

		// create toggle button for connection to logger
		add(createButton(
			"<html><center>Open<br>Connect</center></html>",
			"Open connection to Data Logger",
			"connect_32_n.gif", "disconnect_32_h.gif", "connect_32_d.gif",
			MenuCommand.CONNECT, ButtonType.TOGGLE, true));

		// create separator
		addSeparator(separatorDim);

		// toggle button for monitoring
		add(createButton(
			"<html><center>Start<br>Monitoring</center></html>",
			"Start monitoring data arrays",
			"monitor_32.gif", "monitor_stop_32.gif", "refresh_record__32_d.gif",
			MenuCommand.MONITOR, ButtonType.TOGGLE, false));

		// read data button
		add(createButton(
			"<html><center>Read<br>Now</center></html>",
			"Read single data array now",
			"read_32_n.gif", "read_32_h.gif", "read__32_d.gif",
			MenuCommand.READ_NOW, ButtonType.BUTTON, false));

		// create separator
		addSeparator(separatorDim);

		// This is a push button, so its second icon shows only while the mouse is held down.
		add(createButton(
			"<html><center>Collect<br>Data</center></html>",
			"Collect data arrays from logger",
			"download_data_32_n.gif", "download_data_32_h.gif", "download_data_32_d.gif",
			MenuCommand.COLLECT_DATA, ButtonType.BUTTON, false));

		// create separator
		addSeparator(separatorDim);

		// As a toggle button, the stop icon passed second becomes the selected icon, so it stays
		// shown while the toggle is on.
		add(createButton(
			"<html><center>Start<br>Logging</center></html>",
			"Start logging data",
			"history_32_n.gif", "history_stop_32_h.gif", "history_32_d.gif",
			MenuCommand.START_LOGGING, ButtonType.TOGGLE, false));

		// create separator
		addSeparator(separatorDim);

		// The four view toggles sit together with no separators, and each can be selected on its
		// own because nothing groups them.
		add(createButton(
			"<html><center>View<br>Arrays</center></html>",
			"View rows of data arrays",
			"table_view_32_n.gif", "table_view_32_h.gif", "table_view_32_d.gif",
			MenuCommand.VIEW_DATA, ButtonType.TOGGLE, false));

		add(createButton(
			"<html><center>View<br>Details</center></html>",
			"View data array details",
			"view_details_32_n.gif", "view_details_32_h.gif", "view_details_32_d.gif",
			MenuCommand.VIEW_DATA_DETAILS, ButtonType.TOGGLE, false));

		add(createButton(
			"<html><center>View<br>Graphs</center></html>",
			"View data graphs",
			"graph_32_n.gif", "graph_32_h.gif", "graph_32_d.gif",
			MenuCommand.VIEW_GRAPHS, ButtonType.TOGGLE, false));

		add(createButton(
			"<html><center>View<br>Terminal</center></html>",
			"View terminal window",
			"terminal_32_n.gif", "terminal_32_h.gif", "terminal_32_d.gif",
			MenuCommand.VIEW_TERMINAL, ButtonType.TOGGLE, true));

		// create separator
		addSeparator(separatorDim);

		// properties button
		add(createButton(
			"Settings",
			"Configure settings",
			"options_32_n.gif", "options_32_h.gif", "options_32_d.gif",
			MenuCommand.PROPERTIES, ButtonType.BUTTON, true));

		add(createButton(
			"<html><center>Upload<br>Settings</center></html>",
			"Upload configuration settings to selected Datalogger",
			"upload_32_n.gif",
			"upload_32_h.gif",
			"upload_32_d.gif",
			MenuCommand.UPLOAD, ButtonType.BUTTON, false));

		// The normal and pressed icons are the same file, so pressing this button shows no change
		// of image.
		add(createButton(
			"<html><center>Zero<br>Reading</center></html>",
			"Perform zero reading of sensor",
			"zeroRead_32_n.gif",
			"zeroRead_32_n.gif",
			"zeroRead_32_d.gif",
			MenuCommand.ZERO_READING, ButtonType.BUTTON, false));

		add(createButton(
			"<html><center>Set<br>Time</center></html>",
			"Set logger date and time based on system date and time.",
			"set_time_32_n.gif",
			"set_time_32_h.gif",
			"set_time_32_d.gif",
			MenuCommand.SET_TIME, ButtonType.BUTTON, false));

		// scheduler button
		add(createButton(
			"<html><center>Run<br>Scheduler</center></html>",
			"Run scheduled data collections",
			"scheduler_32_n.gif",
			"scheduler_32_h.gif",
			"scheduler_32_d.gif",
			MenuCommand.RUN_SCHEDULER, ButtonType.BUTTON, true));

		// create separator
		addSeparator(separatorDim);

		// help button
		add(createButton(
			"Help",
			"Help",
			"help_32_n.gif",
			"help_32_h.gif",
			"help_32_d.gif",
			MenuCommand.HELP, ButtonType.BUTTON, true));

		// create separator
		addSeparator(separatorDim);

		// The busy indicator is made as a push button, so createButton stores it in the table; the
		// hide call after this relies on that entry.
		add(createButton(
			"Processing...",
			"Processing user command",
			"loading.gif",
			"loading.gif",
			"loading.gif",
			MenuCommand.BUSY_LABEL, ButtonType.BUTTON, true));

		// set the busy label initially invisible
		((JComponent)this.buttons.get(MenuCommand.BUSY_LABEL)).setVisible(false);

		// get the image
		ImageIcon image = new ImageIcon(ClassLoader.getSystemResource("valtabexSplash3.jpg"));

		// create a label for the splash image (not added to the tool bar)
		final JLabel splash = new JLabel(image, SwingConstants.CENTER);

	}

	// create a button
	private JComponent createButton(String text, String toolTip, String iconName, String pressedIconName,
			String disabledIconName, MenuCommand mCommand, int buttonType, boolean enabled)
	{
		// button to create
		AbstractButton button = null;

		// handle button type
		switch (ActionTypeMap.indexMap[buttonType - 1]) {

			// Case numbers come from ActionTypeMap, not from the raw type value; buttonType must
			// map to 1, 2 or 3, because the switch has no default and button would stay null.
			case 1:

				button = new JButton(UiUtil.loadIcon(iconName));
				button.setText(text);
				break;

			case 2:

				// The selected icon keeps the pressed image shown while the toggle is on, not just
				// during the click.
				JToggleButton tButton = new JToggleButton(UiUtil.loadIcon(iconName));
				tButton.setSelectedIcon(UiUtil.loadIcon(pressedIconName));
				tButton.setText(text);
				button = tButton;
				break;

			// A label is returned at once, hidden and showing the pressed icon, so it skips the
			// shared setup below, is never stored in the table and gets no listener.
			case 3:

				JLabel label = new JLabel();
				label.setIcon(UiUtil.loadIcon(pressedIconName));
				label.setVisible(false);
				return label;

		}

		// set images
		button.setPressedIcon(UiUtil.loadIcon(pressedIconName));
		// This icon is shown while the button is disabled, for example after disableButton.
		button.setDisabledIcon(UiUtil.loadIcon(disabledIconName));

		// set tool tip
		button.setToolTipText(toolTip);

		// set orientation
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Puts the text under the icon, centred horizontally.
		button.setHorizontalTextPosition(SwingConstants.CENTER);

		// set preferred and maximum size
		button.setPreferredSize(new Dimension(57, 70));
		// Setting the maximum as well as the preferred size keeps each button at 57 by 70 instead
		// of letting it grow with the bar.
		button.setMaximumSize(new Dimension(57, 70));

		// set action command
		button.setActionCommand(mCommand.getCode());

		// set enabled
		button.setEnabled(enabled);

		// Suppresses the focus rectangle drawn around the caption after a click.
		button.setFocusPainted(false);

		// set name
		button.setName(mCommand.getCode());

		// set multi-click threshold
		button.setMultiClickThreshhold(250L);

		// handle special case for scheduling button
		if (mCommand == MenuCommand.RUN_SCHEDULER) {

			// The scheduler button is widened to 65 pixels, and its minimum is set too so it
			// cannot shrink below that width.
			button.setPreferredSize(new Dimension(65, 70));

			button.setMinimumSize(new Dimension(65, 70));

			button.setMaximumSize(new Dimension(65, 70));

		}

		// add to hashtable
		this.buttons.put(mCommand, button);

		// add action listener
		button.addActionListener(new ToolBarActionListener(this));

		// return created button
		return button;

	}

	// get a button
	public final AbstractButton getButton(MenuCommand mc)
	{
		// Hashtable.get returns null for a command that was never registered; enableButton,
		// disableButton, pressButton and the show and hide methods would then throw
		// NullPointerException.
		return (AbstractButton) this.buttons.get(mc);

	}

	// enable
	public final void enableButton(MenuCommand mc)
	{
		((AbstractButton) this.buttons.get(mc)).setEnabled(true);

	}

	// disable
	public final void disableButton(MenuCommand mc)
	{
		((AbstractButton) this.buttons.get(mc)).setEnabled(false);

	}

	// press a button as if the user clicked it
	public final void pressButton(MenuCommand mc)
	{
		((AbstractButton) this.buttons.get(mc)).doClick();

	}

	// show a component
	public final void showComponent(MenuCommand mc)
	{
		// The cast is to JComponent rather than AbstractButton, so any stored component can be
		// shown or hidden.
		final JComponent component = (JComponent) this.buttons.get(mc);

		component.setVisible(true);

	}

	// hide a component
	public final void hideComponent(MenuCommand mc)
	{
		final JComponent component = (JComponent) this.buttons.get(mc);

		component.setVisible(false);

	}

	// indicates if toggle button is selected
	public final boolean isButtonSelected(MenuCommand mc)
	{
		AbstractButton button = (AbstractButton) this.buttons.get(mc);

		if (button instanceof JToggleButton) {
			// Toggle buttons report their selection; push buttons give false, and so does a
			// command with no entry, since instanceof is false for null.
			return ((JToggleButton)button).isSelected();
		}

		return false;

	}

}
