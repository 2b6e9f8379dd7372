/*
 * Modal dialog that edits the collection schedule and export settings of a Datalogger. The
 * constructor builds a Collect panel with an enable checkbox, hour and minute combos, once or
 * repeat radio buttons and a repeat interval in hours. It also builds an Export panel with a
 * location and Browse button, file format, separator and option checkboxes, then loads every
 * control from the configuration. updateEnabledState keeps the controls consistent: collection
 * controls follow the collect checkbox, and export controls need both checkboxes. The listener
 * classes read the package-private fields directly, and only SchedulerOkListener writes values
 * back to the configuration.
 */
package com.valtabex.logview.dialogs;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.apache.commons.logging.LogFactory;

import com.valtabex.logview.config.Datalogger;

public class SchedulerConfigDialog extends JDialog {
	private JCheckBox collectCheckBox;
	private JComboBox hourCombo;
	private JComboBox minuteCombo;
	/**
	 * Package-private so the radio button listeners and SchedulerOkListener can reach it; its
	 * items are Double hour values.
	 */
	JComboBox intervalCombo;
	private JRadioButton collectOnceButton;
	JRadioButton repeatButton;

	/**
	 * Read by SchedulerOkListener; exportLocationField is also written by BrowseListener.
	 */
	JCheckBox exportCheckBox;
	JTextField exportLocationField;
	private JButton browseButton;
	JComboBox formatCombo;
	JComboBox separatorCombo;
	JCheckBox serialDateCheckBox;
	JCheckBox columnHeadersCheckBox;
	JCheckBox metaDataCheckBox;

	private JLabel exportLocationLabel;
	private JLabel formatLabel;
	private JLabel separatorLabel;
	private JPanel formatPanel;
	private JPanel exportOptionsPanel;
	private JPanel exportPanel;
	private JPanel collectPanel;

	// referenca na konfiguraciju dataloggera
	Datalogger config = null;

	public SchedulerConfigDialog(JFrame owner, Datalogger config) {
		// The true flag makes the dialog modal, so showing it blocks the caller until OK or Cancel
		// hides it.
		super(owner, "Scheduler Configuration", true);
		LogFactory.getLog(SchedulerConfigDialog.class);
		this.config = config;

		this.setSize(500, 500);
		Container c = this.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

		// collect box
		collectPanel = new JPanel();
		collectPanel.setLayout(new BoxLayout(collectPanel, BoxLayout.Y_AXIS));
		collectPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), " Collect "));

		JPanel collectTimePanel = new JPanel();
		collectCheckBox = new JCheckBox("Add to collection schedule");
		collectCheckBox.addActionListener(new CollectToggleListener(this));

		collectTimePanel.add(collectCheckBox);
		collectPanel.add(collectTimePanel);

		JPanel timePanel = new JPanel();
		hourCombo = new JComboBox();
		for (int i = 0; i <= 23; i++) {
			// Hours 00 to 23 as zero-padded strings; getHour parses the selection back to an int.
			hourCombo.addItem(String.format("%02d", i));
		}
		minuteCombo = new JComboBox();
		for (int i = 0; i <= 59; i++) {
			minuteCombo.addItem(String.format("%02d", i));
		}

		timePanel.add(new JLabel("Collection time: "));
		timePanel.add(hourCombo);
		timePanel.add(new JLabel(":"));
		timePanel.add(minuteCombo);

		collectPanel.add(timePanel);

		// collect period
		JPanel periodPanel = new JPanel();
		collectOnceButton = new JRadioButton("Collect Once");
		repeatButton = new JRadioButton("Repeat");
		// The group makes Collect Once and Repeat mutually exclusive.
		ButtonGroup rgroup = new ButtonGroup();

		// repeat intervals in hours
		double[] values = new double[10];
		// Intervals run from a quarter hour to a day and are added as boxed Double values;
		// setSelectedItem matches by equals, so a configured interval not in this list leaves the
		// selection unchanged.
		values[0] = 0.25;
		values[1] = 0.5;
		values[2] = 1.0;
		values[3] = 2.0;
		values[4] = 3.0;
		values[5] = 4.0;
		values[6] = 6.0;
		values[7] = 8.0;
		values[8] = 12.0;
		values[9] = 24.0;
		JLabel repeatLabel = new JLabel("Every: ");
		JLabel withinLabel = new JLabel("hour(s)");

		intervalCombo = new JComboBox();
		for (int i = 0; i < 10; i++) {
			intervalCombo.addItem(values[i]);
		}
		rgroup.add(collectOnceButton);
		rgroup.add(repeatButton);

		periodPanel.add(collectOnceButton);

		periodPanel.add(repeatButton);
		periodPanel.add(repeatLabel);
		periodPanel.add(intervalCombo);
		periodPanel.add(withinLabel);

		collectPanel.add(periodPanel);

		c.add(collectPanel);

		exportPanel = new JPanel();
		exportPanel.setLayout(new BoxLayout(exportPanel, BoxLayout.Y_AXIS));
		exportPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), " Export "));

		JPanel exportPrepPanel = new JPanel();
		exportCheckBox = new JCheckBox("Export after collecting");
		exportCheckBox.addActionListener(new ExportToggleListener(this));
		exportPrepPanel.add(exportCheckBox);
		exportPanel.add(exportPrepPanel);

		JPanel exportPathPanel = new JPanel();
		exportLocationLabel = new JLabel("Export Location: ");
		exportLocationField = new JTextField();
		exportLocationField.setMinimumSize(new Dimension(250, 24));
		exportLocationField.setPreferredSize(new Dimension(250, 24));

		browseButton = new JButton("Browse");
		browseButton.addActionListener(new BrowseListener(this));

		exportPathPanel.add(exportLocationLabel);
		exportPathPanel.add(exportLocationField);
		exportPathPanel.add(browseButton);
		exportPanel.add(exportPathPanel);

		// file format
		formatPanel = new JPanel();
		formatPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED),
				" Export File Format "));
		formatPanel.setLayout(new BoxLayout(formatPanel, BoxLayout.X_AXIS));

		// Glue before, between and after the two groups spreads the format and separator controls
		// evenly across the row.
		formatPanel.add(Box.createGlue());
		formatLabel = new JLabel("File Format: ");
		formatPanel.add(formatLabel);
		formatCombo = new JComboBox();
		formatCombo.addItem("VDV");
		formatCombo.addItem("CSV");
		formatCombo.addItem("DAT");
		formatCombo.addItem("TXT");
		// The maximum size caps the combo's width, which the horizontal BoxLayout would otherwise
		// stretch.
		formatCombo.setMaximumSize(new Dimension(80, 24));
		formatCombo.setPreferredSize(new Dimension(80, 24));
		formatPanel.add(formatCombo);

		formatPanel.add(Box.createGlue());

		separatorLabel = new JLabel("Seperator Character: ");
		formatPanel.add(separatorLabel);
		separatorCombo = new JComboBox();
		separatorCombo.addItem("Comma");
		separatorCombo.addItem("Semicolon");
		separatorCombo.addItem("Tab");
		separatorCombo.setMaximumSize(new Dimension(80, 24));
		separatorCombo.setPreferredSize(new Dimension(80, 24));
		formatPanel.add(separatorCombo);
		formatPanel.add(Box.createGlue());

		exportPanel.add(formatPanel);

		exportOptionsPanel = new JPanel();
		exportOptionsPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				" Export Options "));

		serialDateCheckBox = new JCheckBox("Serial Date Format");
		columnHeadersCheckBox = new JCheckBox("Export column headers");
		metaDataCheckBox = new JCheckBox("Export meta data");

		exportOptionsPanel.add(serialDateCheckBox);
		exportOptionsPanel.add(columnHeadersCheckBox);
		exportOptionsPanel.add(metaDataCheckBox);

		// add to export panel
		exportPanel.add(exportOptionsPanel);

		// add export panel to dialog
		c.add(exportPanel);

		// add ok and cancel buttons
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new SchedulerOkListener(this));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new SchedulerCancelListener(this));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		c.add(buttonPanel);

		// Centres the dialog over its owner after its size is set.
		this.setLocationRelativeTo(owner);

		// The stored hour and minute are formatted with the same %02d pattern as the combo items
		// so setSelectedItem finds a match; for example, 7 becomes 07.
		hourCombo.setSelectedItem(String
				.format("%02d", this.config.getScheduleHours()));
		minuteCombo.setSelectedItem(String.format("%02d",
				this.config.getScheduleMinutes()));

		intervalCombo.setSelectedItem(this.config.getSchedRepeatInterval());
		// Starts disabled; updateEnabledState below enables it again when collection and Repeat
		// are both selected.
		intervalCombo.setEnabled(false);

		// Exactly one radio button ends up selected, so isRepeatSelected reflects the
		// configuration before the user touches anything.
		if (this.config.isScheduleRepeat()) {
			repeatButton.setSelected(true);
		} else {
			collectOnceButton.setSelected(true);
		}

		collectCheckBox.setSelected(this.config.isScheduleAdded());
		exportCheckBox.setSelected(this.config.isScheduledExport());
		exportLocationField.setText(this.config.getExportLocation());
		formatCombo.setSelectedItem(this.config.getExportFileFormat());
		separatorCombo.setSelectedItem(this.config
				.getExportSeparatorCharacter());
		serialDateCheckBox
				.setSelected(this.config.isExportOrdinalDate());
		columnHeadersCheckBox
				.setSelected(this.config.isUseFileHeaders());
		metaDataCheckBox.setSelected(this.config.isExportMetaData());

		// Must run after all controls are loaded, because it reads both checkboxes and the Repeat
		// selection.
		updateEnabledState();

		// setSelected fires no action events, so these listeners do not run during setup;
		// afterwards, a radio click re-evaluates only the interval combo.
		repeatButton.addActionListener(new RepeatEnableListener(this));
		collectOnceButton
				.addActionListener(new CollectOnceEnableListener(this));

	}

	/**
	 * Derives every enabled flag from the two checkboxes: with collect off, everything but the
	 * collect checkbox is disabled, including the export checkbox; with collect on and export off,
	 * only the collection controls and the export checkbox are enabled.
	 */
	final void updateEnabledState() {
		boolean collectSelected = this.collectCheckBox.isSelected();
		boolean exportSelected = this.exportCheckBox.isSelected();

		hourCombo.setEnabled(collectSelected);
		minuteCombo.setEnabled(collectSelected);

		collectOnceButton.setEnabled(collectSelected);
		repeatButton.setEnabled(collectSelected);
		// Also needs Repeat selected, so Collect Once keeps the interval off even while collection
		// is on.
		intervalCombo.setEnabled(collectSelected && repeatButton.isSelected());

		exportCheckBox.setEnabled(collectSelected);

		browseButton.setEnabled(collectSelected && exportSelected);
		exportLocationField.setEnabled(collectSelected && exportSelected);
		formatCombo.setEnabled(collectSelected && exportSelected);
		separatorCombo.setEnabled(collectSelected && exportSelected);
		serialDateCheckBox.setEnabled(collectSelected && exportSelected);
		columnHeadersCheckBox.setEnabled(collectSelected && exportSelected);
		metaDataCheckBox.setEnabled(collectSelected && exportSelected);

		exportLocationLabel.setEnabled(collectSelected && exportSelected);
		formatLabel.setEnabled(collectSelected && exportSelected);
		separatorLabel.setEnabled(collectSelected && exportSelected);

		// Disabling a Swing panel does not disable its children, which is why each child control
		// is switched individually above.
		formatPanel.setEnabled(collectSelected && exportSelected);
		exportOptionsPanel.setEnabled(collectSelected && exportSelected);

	}

	/**
	 * Parses the zero-padded item back to an int; for example, 07 gives 7.
	 */
	public final int getHour() {
		return Integer.parseInt((String) hourCombo.getSelectedItem());
	}

	public final int getMinute() {
		return Integer.parseInt((String) minuteCombo.getSelectedItem());
	}

	public final boolean isRepeatSelected() {
		return repeatButton.isSelected();
	}

	/**
	 * SchedulerOkListener uses this to decide whether export settings are validated and stored.
	 */
	public final boolean isCollectEnabled() {
		return this.collectCheckBox.isSelected();
	}

}
