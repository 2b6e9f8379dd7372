/*
 * Shows a modal dialog that lays out an existing and an imported sensor side by side in a
 * four-column grid, one row per attribute, so the user can choose which imported values to keep.
 * The result sensor starts as a copy of the existing one. Each comparison row records its label
 * and checkbox in two parallel lists. ImportButtonListener later reads those lists and overwrites
 * the checked attributes on result. The caller shows the dialog and then reads getResult once it
 * is hidden.
 */
package com.valtabex.logview.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.util.UiTheme;

/** SensorComparisonDialog is a modal dialog which compares two Sensor configurations and lets
    the user select which individual attributes of the imported Sensor config they wish to keep.
*/
public final class SensorComparisonDialog extends JDialog {

	/**
	 * Used only to build the display strings and the starting copy held in result.
	 */
	private Sensor existing;
	/**
	 * Source of the values that the Import listener copies; package-private so both listeners can
	 * reach it.
	 */
	Sensor imported;
	/**
	 * The sensor handed back by getResult, written by the listeners.
	 */
	Sensor result;

	private Container contentPane;

	/**
	 * Raw lists kept parallel: entry i of fieldNames is the label for entry i of checkBoxes.
	 */
	ArrayList fieldNames;
	ArrayList checkBoxes;

	public SensorComparisonDialog(Frame parent, Sensor _existing, Sensor _imported) {
		super(parent, "Compare Sensor Configurations", true);
		setResizable(false);
		// Centers an 800x700 box on the parent. Example: a parent at x=100 with width 1000 has its
		// center at 600, so x = 600 - 400 = 200. pack() at the end later replaces the size but
		// keeps this location.
		setBounds((parent.getBounds().x + (parent.getBounds().width / 2)) - 400,
				(parent.getBounds().y + (parent.getBounds().height / 2)) - 350,
				800, 700);
		this.existing = _existing;
		this.imported = _imported;
		// result starts from existing.copy with the existing key, and Import only overwrites the
		// checked attributes on it.
		this.result = this.existing.copy(this.existing.getKey());
		this.contentPane = this.getContentPane();
		this.contentPane.setLayout(new GridBagLayout());

		JPanel titlePanel = new JPanel();
		titlePanel.setBackground(Color.WHITE);
		JLabel titleLabel = new JLabel("Sensor Verification Screen");
		titleLabel.setFont(UiTheme.boldFont);
		titlePanel.add(titleLabel);
		// Rows 0 to 2 each span all four columns; row 3 holds the column headers.
		this.addRow(titlePanel, 0);

		JPanel descrPanel = new JPanel();
		descrPanel.setBackground(Color.WHITE);
		JLabel descrLabel = new JLabel("LogView has detected that the imported sensor configuration already exists in this project.");
		descrPanel.add(descrLabel);
		this.addRow(descrPanel, 1);

		JPanel descrPanel2 = new JPanel();
		descrPanel2.setBackground(Color.WHITE);
		JLabel descrLabel2 = new JLabel("<html>Differences between the existing configuration and the imported configuration are highlighted below. Check the differences you want to keep and click [Import], or else click [Cancel]<br><br>");
		descrLabel2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		descrLabel2.setAlignmentY(JLabel.CENTER_ALIGNMENT);
		descrPanel2.add(descrLabel2);
		this.addRow(descrPanel2, 2);

		JLabel categoryLabel = new JLabel("Category");
		categoryLabel.setFont(UiTheme.boldFont);
		this.addCell(categoryLabel, 0, 3);
		JLabel existingLabel = new JLabel("Existing configuration");
		existingLabel.setFont(UiTheme.boldFont);
		this.addCell(existingLabel, 1, 3);
		JLabel importedLabel = new JLabel("Imported configuration");
		importedLabel.setFont(UiTheme.boldFont);
		this.addCell(importedLabel, 2, 3);
		JLabel checkLabel = new JLabel("Check to Import");
		checkLabel.setFont(UiTheme.boldFont);
		this.addCell(checkLabel, 3, 3);
		// Both lists must exist before the first addComparisonRow call, which appends to them. The
		// call order below fixes the index order the Import listener walks.
		this.fieldNames = new ArrayList();
		this.checkBoxes = new ArrayList();
		// Each label string here must match the one ImportButtonListener tests. Rows run
		// consecutively from 4 to 25.
		this.addComparisonRow("Name", existing.getName(), imported.getName(), 4);
		this.addComparisonRow("Description", existing.getDescription(), imported.getDescription(), 5);
		// Enums are compared by name(), Model by label, and units by label text. So two values
		// with the same display text count as equal, and that row's box stays disabled.
		this.addComparisonRow("Type", existing.getType().name(), imported.getType().name(), 6);
		this.addComparisonRow("Model", existing.getModel().getLabel(), imported.getModel().getLabel(), 7);
		this.addComparisonRow("Output Calculation Type", existing.getOutputCalcType().name(), imported.getOutputCalcType().name(), 8);
		this.addComparisonRow("Measurement Type", existing.getMeasurementType().name(), imported.getMeasurementType().name(), 9);
		// Numeric values are compared as the text String.valueOf produces, not numerically.
		this.addComparisonRow("Conversion Factor", String.valueOf(existing.getConversionFactor()), String.valueOf(imported.getConversionFactor()), 10);
		this.addComparisonRow("Input Units", existing.getInputUnits().getLabelText(), imported.getInputUnits().getLabelText(), 11);
		this.addComparisonRow("Output Units", existing.getOutputUnits().getLabelText(), imported.getOutputUnits().getLabelText(), 12);
		this.addComparisonRow("Zero Reading", String.valueOf(existing.getZeroReading()), String.valueOf(imported.getZeroReading()), 13);
		this.addComparisonRow("Gage Factor", String.valueOf(existing.getGageFactor()), String.valueOf(imported.getGageFactor()), 14);
		this.addComparisonRow("Offset", String.valueOf(existing.getOffset()), String.valueOf(imported.getOffset()), 15);
		// Booleans are shown and compared as "yes"/"no".
		this.addComparisonRow("Is Linear?", (existing.isLinear()) ? "yes" : "no", (imported.isLinear()) ? "yes" : "no", 16);
		this.addComparisonRow("Polynomial Factor A", String.valueOf(existing.getPolynomialCoefficientA()), String.valueOf(imported.getPolynomialCoefficientA()), 17);
		this.addComparisonRow("Polynomial Factor B", String.valueOf(existing.getPolynomialCoefficientB()), String.valueOf(imported.getPolynomialCoefficientB()), 18);
		this.addComparisonRow("Polynomial Factor C", String.valueOf(existing.getPolynomialCoefficientC()), String.valueOf(imported.getPolynomialCoefficientC()), 19);
		this.addComparisonRow("Apply Temperature Correction?", (existing.isApplyTempCorrection()) ? "yes" : "no", (imported.isApplyTempCorrection()) ? "yes" : "no", 20);
		this.addComparisonRow("Initial Temperature", String.valueOf(existing.getInitialTemp()), String.valueOf(imported.getInitialTemp()), 21);
		this.addComparisonRow("Temperature Factor", String.valueOf(existing.getTempFactor()), String.valueOf(imported.getTempFactor()), 22);
		this.addComparisonRow("Convert to Fahrenheit?", (existing.isConvertTempToFahrenheit()) ? "yes" : "no", (imported.isConvertTempToFahrenheit()) ? "yes" : "no", 23);
		this.addComparisonRow("Enabled?", (existing.isEnabled()) ? "yes" : "no", (imported.isEnabled()) ? "yes" : "no", 24);
		this.addComparisonRow("Index", String.valueOf(existing.getIndex()), String.valueOf(imported.getIndex()), 25);

		JButton importButton = new JButton("Import");
		importButton.addActionListener(new ImportButtonListener(this));
		// Both buttons sit on row 26, under the existing and imported columns.
		this.addCell(importButton, 1, 26);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new SensorComparisonCancelListener(this));
		this.addCell(cancelButton, 2, 26);

		// Sizes the dialog to its components' preferred sizes, replacing the 800x700 set by
		// setBounds.
		this.pack();
	}

	/**
	 * Before either button is pressed, this returns the unchanged copy of existing.
	 */
	public final Sensor getResult() {
		return this.result;
	}

	private void addCell(Component toAdd, int x, int y) {
		// A single grid cell with no fill, so the component keeps its preferred size.
		this.addToGrid(toAdd, x, y, 1, 1, GridBagConstraints.NONE);
	}

	private void addRow(Component toAdd, int row) {
		// The arguments are passed as gridheight 1 and gridwidth 4, so the component spans columns
		// 0 to 3 and stretches both ways.
		this.addToGrid(toAdd, 0, row, 1, 4, GridBagConstraints.BOTH);
	}

	private void addToGrid(Component c, int x, int y, int gridheight, int gridwidth, int fill) {
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = x;
		constraint.gridy = y;
		constraint.gridheight = gridheight;
		constraint.gridwidth = gridwidth;
		// Every component gets weight 1 in both directions, so extra space is spread evenly across
		// columns and rows.
		constraint.weightx = 1;
		constraint.weighty = 1;
		constraint.fill = fill;
		this.contentPane.add(c, constraint);
	}

	private void addComparisonRow(String fieldName, String a, String b, int row) {
		JLabel fieldLabel = new JLabel(fieldName);
		JLabel aLabel = new JLabel(a);
		JLabel bLabel = new JLabel(b);
		JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(false);
		checkBox.setEnabled(false);
		// The chain below treats two nulls as equal and one null as unequal, and calls equals only
		// when both strings are non-null.
		boolean unequal = true;

		// see if they are both null
		if ((a == null) && (b == null)) {
			unequal = false;
		}
		else if ((a != null) && (b == null)) {
			unequal = true;
		}
		else if ((a == null) && (b != null))
			unequal = true;
		else if (!a.equals(b)) {
			unequal = true;
		}
		else {
			unequal = false;
		}

		// Differing rows are shown in red and their box starts checked and enabled. Equal rows
		// keep an unchecked, disabled box the user cannot tick.
		if (unequal) {
			aLabel.setForeground(Color.RED);
			bLabel.setForeground(Color.RED);
			checkBox.setSelected(true);
			checkBox.setEnabled(true);
		}

		this.addCell(fieldLabel, 0, row);
		this.addCell(aLabel, 1, row);
		this.addCell(bLabel, 2, row);
		this.addCell(checkBox, 3, row);
		// Appending to both lists together keeps them parallel for ImportButtonListener's index
		// loop.
		this.fieldNames.add(fieldName);
		this.checkBoxes.add(checkBox);
	}
}
