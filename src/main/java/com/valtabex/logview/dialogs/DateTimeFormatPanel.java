/*
 * Builds a panel of radio buttons for a datalogger's output time format, date format and date
 * separator. Each set is in its own ButtonGroup, so at most one button per set is on. Initial
 * choices come from the given Datalogger; with null the defaults are hhmm, month-day and slash.
 * The date and time boxes are stacked in a main panel placed at the top-left of this panel, with
 * the inherited errorLabel added below it.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.SeparatorType;
import com.valtabex.logview.config.TimeFormat;

final class DateTimeFormatPanel extends LoggedPanel implements ItemListener {

	private JRadioButton timeHhmmButton = new JRadioButton("Time format hhmm");
	private JRadioButton timeHhCommaMmButton = new JRadioButton("Time format hh,mm");
	private JRadioButton timeHhColonMmButton = new JRadioButton("Time format hh:mm");
	private JRadioButton julianButton = new JRadioButton("Julian date format");
	private JRadioButton monthDayButton = new JRadioButton("Month-Day date format (mm/dd/yyyy)");
	private JRadioButton dayMonthButton = new JRadioButton("Day-Month date format (dd/mm/yyyy)");
	private JRadioButton isoButton = new JRadioButton("ISO date format (yyyy-mm-dd)");
	private JRadioButton dashButton = new JRadioButton("Dash (mm-dd-yyyy)");
	private JRadioButton slashButton = new JRadioButton("Slash (mm/dd/yyyy)");
	private JRadioButton dotButton = new JRadioButton("Dot (mm.dd.yyyy)");

	protected DateTimeFormatPanel(Datalogger datalogger) {
		super();
		
		this.setPreferredSize(new Dimension(580, 295));
		setLayout(new GridBagLayout());

		GridBagConstraints cstr = new GridBagConstraints();
		cstr.fill = GridBagConstraints.NONE;
		cstr.gridx = 0;
		cstr.gridy = 0;
		cstr.ipadx = 5;
		cstr.ipady = 5;

		// Shared by all three sub-panels; its fields are changed in place, so a setting stays in
		// force for every later add. For example, the REMAINDER gridwidth set for the last time
		// button still applies to the date buttons.
		GridBagConstraints cstr1 = new GridBagConstraints();
		cstr1.fill = GridBagConstraints.HORIZONTAL;
		cstr1.gridx = 0;
		cstr1.gridy = 0;
		cstr1.ipadx = 5;
		cstr1.ipady = 0;
		cstr1.weightx = 0.1;
		cstr1.anchor = GridBagConstraints.WEST;

		// If the datalogger's format matches none of the three constants, no time button starts
		// selected.
		timeHhmmButton.setSelected(datalogger == null ? true : datalogger.getOutputTimeFormat() == TimeFormat.TF0_HHMM);
		// Only the hhmm and hh,mm buttons get keyboard mnemonics, the digit keys 0 and 1.
		timeHhmmButton.setMnemonic(KeyEvent.VK_0);
		timeHhCommaMmButton.setMnemonic(KeyEvent.VK_1);
		timeHhCommaMmButton.setSelected(
				datalogger == null ? false : datalogger.getOutputTimeFormat() == TimeFormat.TF1_HH_MM);
		timeHhColonMmButton.setSelected(
				datalogger == null ? false : datalogger.getOutputTimeFormat() == TimeFormat.TF2_HH_MM);
		// Buttons are selected before they join the group; because each selection comes from
		// comparison with a single enum value, at most one is true.
		ButtonGroup timeButtonGrp = new ButtonGroup();
		timeButtonGrp.add(timeHhmmButton);
		timeButtonGrp.add(timeHhCommaMmButton);
		timeButtonGrp.add(timeHhColonMmButton);
		JPanel timePnl = new JPanel();
		timePnl.setLayout(new GridBagLayout());
		timePnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"Time output format"));
		timePnl.setPreferredSize(new Dimension(250, 125));
		cstr1.ipady = 0;
		timePnl.add(timeHhmmButton, cstr1);
		cstr1.gridy = 1;
		timePnl.add(timeHhCommaMmButton, cstr1);
		cstr1.gridy = 2;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		timePnl.add(timeHhColonMmButton, cstr1);

		// With null, month-day is preselected; for an unmatched DateStyle, no date button starts
		// selected.
		julianButton.setSelected(datalogger == null ? false : datalogger.getOutputDateFormat() == DateStyle.F0);
		monthDayButton.setSelected(datalogger == null ? true : datalogger.getOutputDateFormat() == DateStyle.F1);
		dayMonthButton.setSelected(datalogger == null ? false : datalogger.getOutputDateFormat() == DateStyle.EURO);
		isoButton.setSelected(datalogger == null ? false : datalogger.getOutputDateFormat() == DateStyle.ISO);
		ButtonGroup dateButtonGrp = new ButtonGroup();
		dateButtonGrp.add(julianButton);
		dateButtonGrp.add(monthDayButton);
		dateButtonGrp.add(dayMonthButton);
		dateButtonGrp.add(isoButton);
		JPanel datePnl = new JPanel();
		datePnl.setLayout(new GridBagLayout());
		datePnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"Date output format"));
		datePnl.setPreferredSize(new Dimension(250, 100));
		cstr1.gridy = 0;
		datePnl.add(julianButton, cstr1);
		cstr1.gridy = 1;
		datePnl.add(monthDayButton, cstr1);
		cstr1.gridy = 2;
		datePnl.add(dayMonthButton, cstr1);
		cstr1.gridy = 3;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		datePnl.add(isoButton, cstr1);

		JPanel sepPnl = new JPanel();
		sepPnl.setLayout(new GridBagLayout());
		sepPnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"Date separator"));
		sepPnl.setPreferredSize(new Dimension(250, 100));

		// The order top to bottom is slash, dash, dot, not the order in which the fields are
		// declared.
		cstr1.gridy = 0;
		sepPnl.add(slashButton, cstr1);
		cstr1.gridy = 1;
		sepPnl.add(dashButton, cstr1);
		cstr1.gridy = 2;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		sepPnl.add(dotButton, cstr1);

		// Selection here comes after the buttons are added to sepPnl; with null, slash is the
		// default.
		slashButton.setSelected(datalogger == null ? true : datalogger.getOutputDateSeparator() == SeparatorType.SLASH);
		dashButton.setSelected(datalogger == null ? false : datalogger.getOutputDateSeparator() == SeparatorType.DASH);
		dotButton.setSelected(datalogger == null ? false : datalogger.getOutputDateSeparator() == SeparatorType.DOT);
		ButtonGroup sepButtonGrp = new ButtonGroup();
		sepButtonGrp.add(slashButton);
		sepButtonGrp.add(dashButton);
		sepButtonGrp.add(dotButton);

		JPanel mainPnl = new JPanel();
		mainPnl.setPreferredSize(new Dimension(250, 290));
		mainPnl.setLayout(new GridBagLayout());
		// With fill BOTH and weighty 0.5 on each, the date box above and the time box below share
		// any extra height equally.
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.fill = GridBagConstraints.BOTH;
		cstr1.gridx = 0;
		cstr1.gridy = 0;
		cstr1.weighty = 0.5f;
		mainPnl.add(datePnl, cstr1);
		cstr1.gridy = 1;
		mainPnl.add(timePnl, cstr1);
		cstr1.gridy = 2;
		// gridwidth and gridheight are each set twice; the values in force for the add are
		// gridwidth 1 and gridheight REMAINDER at column 0, row 0.
		cstr.ipadx = 10;
		cstr.gridwidth = 2;
		cstr.gridx = 0;
		cstr.gridy = 0;
		cstr.gridwidth = 1;
		cstr.gridheight = 1;
		cstr.gridheight = GridBagConstraints.REMAINDER;
		cstr.anchor = GridBagConstraints.NORTHWEST;
		cstr.fill = GridBagConstraints.BOTH;
		add(mainPnl, cstr);
		// errorLabel keeps the remaining cstr settings: REMAINDER height, fill BOTH, NORTHWEST
		// anchor and ipadx 10.
		cstr.gridx = 0;
		cstr.gridy = 2;
		add(errorLabel, cstr);
		setVisible(true);
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		e.getItemSelectable();
	}
}
