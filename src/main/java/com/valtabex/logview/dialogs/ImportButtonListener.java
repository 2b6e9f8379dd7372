/*
 * Copies the attributes the user ticked from the imported sensor onto the dialog's result sensor
 * when Import is pressed. It hides the dialog, then walks the dialog's fieldNames and checkBoxes
 * lists side by side by index. For each selected box it matches the row label to one setter/getter
 * pair, copying from imported to result. The labels tested here must match exactly the strings
 * SensorComparisonDialog passes to addComparisonRow, or that row is silently never copied.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** An ActionListener which dictates the implementation of the import button on SensorComparisonDialog
*/
final class ImportButtonListener implements ActionListener {

	/**
	 * Package-private fields of this dialog (fieldNames, checkBoxes, imported, result) are read
	 * and written directly rather than through accessors.
	 */
	private SensorComparisonDialog dialog;

	ImportButtonListener(SensorComparisonDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Hiding the modal dialog first does not cut the copy short, because the loop below still
		// runs to completion inside this same handler.
		dialog.setVisible(false);
		// Index i pairs a label with its checkbox; addComparisonRow appends to both lists
		// together, so they always have the same length and order.
		for (int i = 0; i < this.dialog.fieldNames.size(); i++) {
			String fieldName = (String) this.dialog.fieldNames.get(i);
			// Rows whose values already matched have an unchecked, disabled box, so in practice
			// only differing attributes that the user left checked get copied.
			boolean checkBoxValue = ((JCheckBox) this.dialog.checkBoxes.get(i)).isSelected();
			if (checkBoxValue) {
				// Example: if the "Gage Factor" row is checked, the matching branch calls
				// result.setGageFactor(imported.getGageFactor()). A label that matches no branch
				// copies nothing and raises no error.
				if (fieldName.equals("Name"))
					this.dialog.result.setName(this.dialog.imported.getName());
				else if (fieldName.equals("Description"))
					this.dialog.result.setDescription(this.dialog.imported.getDescription());
				else if (fieldName.equals("Type"))
					this.dialog.result.setType(this.dialog.imported.getType());
				else if (fieldName.equals("Model"))
					this.dialog.result.setModel(this.dialog.imported.getModel());
				else if (fieldName.equals("Output Calculation Type"))
					this.dialog.result.setOutputCalcType(this.dialog.imported.getOutputCalcType());
				else if (fieldName.equals("Measurement Type"))
					this.dialog.result.setMeasurementType(this.dialog.imported.getMeasurementType());
				else if (fieldName.equals("Conversion Factor"))
					this.dialog.result.setConversionFactor(this.dialog.imported.getConversionFactor());
				else if (fieldName.equals("Input Units"))
					this.dialog.result.setInputUnits(this.dialog.imported.getInputUnits());
				else if (fieldName.equals("Output Units"))
					this.dialog.result.setOutputUnits(this.dialog.imported.getOutputUnits());
				else if (fieldName.equals("Zero Reading"))
					this.dialog.result.setZeroReading(this.dialog.imported.getZeroReading());
				else if (fieldName.equals("Gage Factor"))
					this.dialog.result.setGageFactor(this.dialog.imported.getGageFactor());
				else if (fieldName.equals("Offset"))
					this.dialog.result.setOffset(this.dialog.imported.getOffset());
				else if (fieldName.equals("Is Linear?"))
					this.dialog.result.setLinear(this.dialog.imported.isLinear());
				else if (fieldName.equals("Polynomial Factor A"))
					this.dialog.result.setPolynomialCoefficientA(this.dialog.imported.getPolynomialCoefficientA());
				else if (fieldName.equals("Polynomial Factor B"))
					this.dialog.result.setPolynomialCoefficientB(this.dialog.imported.getPolynomialCoefficientB());
				else if (fieldName.equals("Polynomial Factor C"))
					this.dialog.result.setPolynomialCoefficientC(this.dialog.imported.getPolynomialCoefficientC());
				else if (fieldName.equals("Apply Temperature Correction?"))
					this.dialog.result.setApplyTempCorrection(this.dialog.imported.isApplyTempCorrection());
				else if (fieldName.equals("Initial Temperature"))
					this.dialog.result.setInitialTemp(this.dialog.imported.getInitialTemp());
				else if (fieldName.equals("Temperature Factor"))
					this.dialog.result.setTempFactor(this.dialog.imported.getTempFactor());
				else if (fieldName.equals("Convert to Fahrenheit?"))
					this.dialog.result.setConvertTempToFahrenheit(this.dialog.imported.isConvertTempToFahrenheit());
				else if (fieldName.equals("Enabled?"))
					this.dialog.result.setEnabled(this.dialog.imported.isEnabled());
				else if (fieldName.equals("Index"))
					this.dialog.result.setIndex(this.dialog.imported.getIndex());
			}

		}
	}
}
