/*
 * Edits an existing sensor, or creates one when the given sensor is null, across three tabs whose
 * panels read this dialog's package fields. The General panel is built only after sensor and
 * sensorRegistry are assigned, because its constructor reads both. On save, applyToSensor copies
 * every panel value onto the sensor. Then either the new sensor is registered and wrapped in a
 * tree node, or the existing one is saved and the view refreshed. The dialog closes only when no
 * ConfigParseException occurred.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.explorer.FlaggedTreeNode;
import com.valtabex.logview.explorer.InfoTreeNode;

/**
 * Dialog that allows a single sensor to be modified or created.
 * Tabs for general settings, units conversion and temperature correction
 */
public final class SensorSettingsDialog extends BaseDialog implements ToggleListener {

	private JTabbedPane tabs = new JTabbedPane(); // general, conversion, temperature
	/**
	 * Null means the dialog is creating a sensor; save assigns the new Sensor here once the name
	 * check passes.
	 */
	Sensor sensor = null;
	GeneralSettingsPanel generalPanel = null;
	private ConversionPanel conversionPanel = null;
	ThermalCorrectionPanel temperaturePanel = null;
	/**
	 * The new sensor is added to this Datalogger, and the General tab uses its model to filter
	 * SYSTEM gage models.
	 */
	Datalogger sensorRegistry = null;
	
	public SensorSettingsDialog(Frame owner, Sensor sen, Datalogger sensorReg) {
		super(owner, "Single Sensor Settings", 550, 400);
		sensor = sen;
		sensorRegistry = sensorReg;
		Container cp = this.getContentPane();
		cp.setLayout(new BorderLayout());

		// create tabs
		generalPanel = new GeneralSettingsPanel(this);
		conversionPanel = new ConversionPanel(sensor);
		temperaturePanel = new ThermalCorrectionPanel(sensor, this);
		addTab("General", "General sensor settings", generalPanel);
		addTab("Conversion", "Units conversion", conversionPanel);
		addTab("Temperature", "Temperature correction", temperaturePanel);
		cp.add(tabs);

		// create buttons
		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new SingleSensorCancelListener(this));
		JButton saveBtn = new JButton("Save");
		saveBtn.addActionListener(new SaveListener(this));

		// add buttons
		JPanel btnPanel = new JPanel();
		btnPanel.add(saveBtn);
		btnPanel.add(cancelBtn);
		// An existing sensor keeps its id, so the id field is made read-only.
		if(sensor != null) {
			generalPanel.lockSensorId();
		}
		cp.add(btnPanel, BorderLayout.SOUTH);
		pack();
		// Each time the window gains focus, the name field takes keyboard focus.
		addWindowFocusListener(new FocusRefresher(this));
	}
	
	public final void setActive(boolean active) {}

	protected final void save() {
		// Clears any notice left by an earlier failed attempt.
		generalPanel.setNotice("");
		if(sensor == null) { // create sensor
			// Only a new sensor is checked for a non-empty name. On failure the General tab is
			// brought forward so the notice is visible, and the dialog stays open.
			if(generalPanel.getSensorName().length() == 0) {
				generalPanel.setNotice("*** Enter valid sensor name ***");
				tabs.setSelectedIndex(0);
				return;
			}
			else
				sensor = new Sensor(generalPanel.getSensorId());
			sensor.setEnabled(true);
			// If applying or registering throws, sensor is reset to null, so the next Save takes
			// the create path again and the dialog stays open.
			try {
				applyToSensor();
				sensorRegistry.addSensor(sensor);
			} catch (ConfigParseException e) {
				sensor = null;
				return;
			}
			// The new sensor is wrapped in a tree node and handed to
			// ConfigurationController.addElement.
			FlaggedTreeNode newNode = new FlaggedTreeNode(sensor);
			InfoTreeNode parentNode = null;
			
			if(parentNode != null) {
				parentNode.add(newNode);
			}
			ConfigurationController.addElement(newNode);
		} else { // update sensor
			// On a parse error the dialog stays open, and the edits have already been copied onto
			// the sensor object by applyToSensor.
			try {
				applyToSensor();
				sensor.save();
				ConfigurationController.refresh();
			} catch (ConfigParseException e) {
				return;
			}
		}
		dispose();
	}
	
	/**
	 * Copies every field from the three panels onto sensor, so sensor must be non-null, which both
	 * branches of save ensure.
	 */
	private void applyToSensor() {
		sensor.setName(generalPanel.getSensorName());
		sensor.setDescription(generalPanel.getDescription());
		sensor.setType(generalPanel.getSensorType());
		sensor.setModel(generalPanel.getModel());
		sensor.setLinear(conversionPanel.isLinear());
		sensor.setOffset(conversionPanel.getOffset());
		sensor.setGageFactor(conversionPanel.getGageFactor());
		sensor.setZeroReading(conversionPanel.getZeroReading());
		sensor.setMeasurementType(conversionPanel.getMeasurementType());
		sensor.setOutputCalcType(conversionPanel.getCalcMethod());
		sensor.setConversionFactor(conversionPanel.getFactor());
		sensor.setInputUnits(conversionPanel.getInputUnits());
		sensor.setOutputUnits(conversionPanel.getOutputUnits());
		sensor.setPolynomialCoefficientA(conversionPanel.getCoefficientA());
		sensor.setPolynomialCoefficientB(conversionPanel.getCoefficientB());
		sensor.setPolynomialCoefficientC(conversionPanel.getCoefficientC());
		sensor.setApplyTempCorrection(temperaturePanel.isCorrectionApplied());
		sensor.setInitialTemp(temperaturePanel.getInitialTemp());
		sensor.setTempFactor(temperaturePanel.getThermalFactor());
		sensor.setConvertTempToFahrenheit(temperaturePanel.isFahrenheit());
	}

	/**
	 * The wrapper's default FlowLayout keeps each panel at its preferred size instead of
	 * stretching it over the whole tab.
	 */
	private void addTab(String name, String tip, JPanel content) {
		JPanel wrapper = new JPanel();
		wrapper.add(content);
		tabs.addTab(name, null, wrapper, tip);
	}
}
