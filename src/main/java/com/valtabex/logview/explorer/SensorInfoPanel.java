/*
 * Builds a read-only summary of one Sensor in three titled panels laid side by side: general
 * details, units conversion and temperature correction. The units panel lays out either the linear
 * rows (output calculation, zero reading, gage factor, offset) or the three polynomial coefficient
 * rows, chosen by sensor.isLinear(). All labels are filled afterwards regardless, so the labels of
 * the method not chosen get text but are never added to a panel. Layout relies on the inherited
 * rowIndex counter and on one shared GridBagConstraints whose insets are changed between rows to
 * add spacing.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.OutputCalcMethod;
import com.valtabex.logview.datalogger.ProbeType;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.GageModel;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel used to display sensor information
 */
public final class SensorInfoPanel extends FormPanel {

    // Label controls
    private JLabel sensorIdLabel = new JLabel();
    private JLabel sensorNameLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private JLabel dateCreatedLabel = new JLabel();
    private JLabel modelLabel = new JLabel();
    private JLabel typeLabel = new JLabel();
    private JLabel measurementLabel = new JLabel();
    private JLabel inputUnitsLabel = new JLabel();
    private JLabel outputUnitsLabel = new JLabel();
    private JLabel conversionMethodLabel = new JLabel();
    private JLabel outputCalculationLabel = new JLabel();
    private JLabel zeroReadingLabel = new JLabel();
    private JLabel gageFactorLabel = new JLabel();
    private JLabel gageOffsetLabel = new JLabel();
    private JLabel polyCoeffALabel = new JLabel();
    private JLabel polyCoeffBLabel = new JLabel();
    private JLabel polyCoeffCLabel = new JLabel();
    private JLabel allowTempCorrectionLabel = new JLabel();
    private JLabel initialTempLabel = new JLabel();
    private JLabel tempFactorLabel = new JLabel();
    private JLabel convertTempLabel = new JLabel();
    private JLabel thermistorTypeLabel = new JLabel();

    /**
     * Constructs an instance for the sensor
     */
    public SensorInfoPanel(Sensor sensor) {

        // Read once here to choose which conversion rows are laid out; the Boolean is unboxed by
        // the if below.
        Boolean isLinear = sensor.isLinear();

        this.setPreferredSize(new Dimension(300, 260));
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;

        // General panel
        int y = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.ipadx = 10;
        JPanel generalPanel = createTitledPanel("General sensor information",
            250, 200);
        addRow(gbc, generalPanel, "Sensor Id: ", sensorIdLabel);
        addRow(gbc, generalPanel, "Sensor Name: ", sensorNameLabel);
        addRow(gbc, generalPanel, "Description: ", descriptionLabel);
        addRow(gbc, generalPanel, "Model: ", modelLabel);
        addRow(gbc, generalPanel, "Type: ", typeLabel);
        addRow(gbc, generalPanel, "Date created: ", dateCreatedLabel);

        // Units panel
        JPanel unitsPanel = createTitledPanel("Units conversion",
            250, 200);
        // rowIndex is inherited from FormPanel; setting it to 0 before each new titled panel
        // starts that panel's rows at its top instead of continuing after the previous panel's
        // rows.
        rowIndex = 0;
        addRow(gbc, unitsPanel, "Measurement: ", measurementLabel);
        addRow(gbc, unitsPanel, "Input units: ", inputUnitsLabel);
        // The 10-pixel bottom inset applies to both the output units row and the conversion method
        // row, separating them from the rows that follow.
        gbc.insets = new Insets(0, 0, 10, 0);
        addRow(gbc, unitsPanel, "Output units: ", outputUnitsLabel);
        addRow(gbc, unitsPanel, "Conversion method: ", conversionMethodLabel);
        gbc.insets = new Insets(0, 0, 1, 0);
        // Linear sensors show output calculation, zero reading, gage factor and offset; other
        // sensors show polynomial coefficients A to C instead, and the last row of either group
        // gets a 10-pixel bottom gap.
        if (isLinear) {
            addRow(gbc, unitsPanel, "Output calculation: ", outputCalculationLabel);
            addRow(gbc, unitsPanel, "Zero reading: ", zeroReadingLabel);
            addRow(gbc, unitsPanel, "Gage factor: ", gageFactorLabel);
            gbc.insets = new Insets(0, 0, 10, 0);
            addRow(gbc, unitsPanel, "Gage offset: ", gageOffsetLabel);
        } else {
            gbc.insets = new Insets(0, 0, 1, 0);
            addRow(gbc, unitsPanel, "Polynomial coeff A: ", polyCoeffALabel);
            addRow(gbc, unitsPanel, "Polynomial coeff B: ", polyCoeffBLabel);
            gbc.insets = new Insets(0, 0, 10, 0);
            addRow(gbc, unitsPanel, "Polynomial coeff C: ", polyCoeffCLabel);
        }

        // Temperature panel
        gbc.insets = new Insets(0, 0, 1, 0);
        JPanel temperaturePanel = createTitledPanel("Temperature correction",
            250, 200);
        rowIndex = 0;
        addRow(gbc, temperaturePanel, "Allow temp correction: ", allowTempCorrectionLabel);
        addRow(gbc, temperaturePanel, "Initial temp: ", initialTempLabel);
        addRow(gbc, temperaturePanel, "Temperature factor: ", tempFactorLabel);
        addRow(gbc, temperaturePanel, "Convert temp to F: ", convertTempLabel);
        addRow(gbc, temperaturePanel, "Thermistor Type:", thermistorTypeLabel);

        // Add panels in to GUI
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(generalPanel, gbc);
        gbc.gridx = 1;
        add(unitsPanel, gbc);
        gbc.gridx = 2;
        add(temperaturePanel, gbc);

        // Set up the labels
        String id = sensor.getKey();
        sensorIdLabel.setText(id);
        // setName is overridden below to write the name label, so this call does not pass the name
        // to the Swing component.
        setName(sensor.getName());
        String description = sensor.getDescription();
        // A null description leaves the label blank; any other description is passed to
        // setTruncatedText with a limit of 20.
        if (description != null) {
            setTruncatedText(descriptionLabel, description, 20);
        }
        String date = sensor.getDateCreated();
        dateCreatedLabel.setText(date);
        GageModel model = sensor.getModel();
        modelLabel.setText(model.getDisplayName());
        SensorType type = sensor.getType();
        typeLabel.setText(type.name());
        TransducerType measurementType = sensor.getMeasurementType();
        // Shows the TransducerType constant name in lower case.
        measurementLabel.setText(measurementType.name().toLowerCase());
        Unit inputUnits = sensor.getInputUnits();
        inputUnitsLabel.setText(inputUnits.toString());
        Unit outputUnits = sensor.getOutputUnits();
        outputUnitsLabel.setText(outputUnits.toString());
        // All labels below are filled whether or not the branch above added them to a panel.
        boolean linear = sensor.isLinear();
        conversionMethodLabel.setText(linear ? "Linear" : "Polynomial");
        OutputCalcMethod outputCalc = sensor.getOutputCalcType();
        // UNKNOWN gets a fixed "Unknown" text; other values use their toString.
        outputCalculationLabel.setText(outputCalc == OutputCalcMethod.UNKNOWN
            ? "Unknown"
            : outputCalc.toString());
        double zeroReading = sensor.getZeroReading();
        zeroReadingLabel.setText(String.valueOf(zeroReading));
        double gage = sensor.getGageFactor();
        gageFactorLabel.setText(String.valueOf(gage));
        double gageOffset = sensor.getOffset();
        gageOffsetLabel.setText(String.valueOf(gageOffset));
        double polyA = sensor.getPolynomialCoefficientA();
        polyCoeffALabel.setText(String.valueOf(polyA));
        double polyB = sensor.getPolynomialCoefficientB();
        polyCoeffBLabel.setText(String.valueOf(polyB));
        double polyC = sensor.getPolynomialCoefficientC();
        polyCoeffCLabel.setText(String.valueOf(polyC));
        boolean allowTemp = sensor.isApplyTempCorrection();
        allowTempCorrectionLabel.setText(allowTemp ? "yes" : "no");
        double initialTemp = sensor.getInitialTemp();
        initialTempLabel.setText(String.valueOf(initialTemp));
        double tempFactor = sensor.getTempFactor();
        tempFactorLabel.setText(String.valueOf(tempFactor));
        boolean convertTemp = sensor.isConvertTempToFahrenheit();
        convertTempLabel.setText(convertTemp ? "yes" : "no");
        // The probe type is read from the public thermType field rather than through a getter.
        ProbeType probe = sensor.thermType;
        thermistorTypeLabel.setText(probe.toString());

    }

    /**
     * Sets the sensor name
     *
     * @param name Sensor name
     */
    @Override
    public final void setName(String name) {
        // Overrides Component.setName to show the text in the sensor name label instead of naming
        // the component.
        sensorNameLabel.setText(name);
    }

}
