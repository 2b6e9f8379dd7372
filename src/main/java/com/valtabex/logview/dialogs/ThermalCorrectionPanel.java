package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.chart.layout.RoundedButton;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.ProbeType;
import com.valtabex.logview.datalogger.GageModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * A panel containing controls to set the parameters needed to calculate thermal correction.
 */
final class ThermalCorrectionPanel extends LoggedPanel implements ItemListener
{
	private Sensor settings = null;
	private JCheckBox correctionBox = new JCheckBox("Apply temperature correction");
	private JCheckBox fahrenheitBox = new JCheckBox("Convert temperature to Fahrenheit");
	/**
	 * settings is still null when field initializers run, so both fields start empty; the
	 * constructor replaces them with fields built from its argument.
	 */
	JTextField initialTempField = new JTextField(this.settings == null ? "" : this.settings.getZeroReading()+"");
	private JTextField thermalFactorField = new JTextField(this.settings == null ? "" : this.settings.getGageFactor()+"");  
	
	private JPanel tempPanel = null;
	/**
	 * warningLabel is created in the constructor only after correctionBox and fahrenheitBox are
	 * set up, so neither box may have a listener that reaches updateTempState before then.
	 */
	private JLabel warningLabel = null;
	JLabel initialTempLabel = null;
	private RoundedButton thermalHelpIcon = null;
	JComboBox thermistorCombo = new JComboBox(ProbeType.values());
	private RoundedButton thermistorHelpIcon = null;
	private MouseListener thermistorHelpListener = new HighTempHelpListener(this);
	private double unitsFactor = 1;
	ToggleListener unitsHandler = null;
	private MouseListener thermalHelpListener = new ThermalFactorHelpListener(this);
	
	/**
	 * Constructor
	 * @param values The thermal correction values to use.
	 * @param handler The listener notified when the temperature units change.
	 */
	public ThermalCorrectionPanel(final Sensor values, ToggleListener handler)
	{
		this.settings = values;

		this.unitsHandler = handler;
		
		BufferedImage img = null;
		String SENSOR_HELP_IMG = ApplicationController.getInstance().getAppFolder()+"help.png";
		File helpfile = new File(SENSOR_HELP_IMG);
		try {
			img = ImageIO.read(helpfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// set up the help icon
		this.thermalHelpIcon = new RoundedButton("", img);	
		
		this.setPreferredSize(new Dimension(360, 260));
		this.setLayout(new GridBagLayout());
		GridBagConstraints gcon = new GridBagConstraints();	
		
		gcon.fill = GridBagConstraints.BOTH;
		gcon.gridx = 0;							// beginning cell position
		gcon.gridy = 0;	
			
		gcon.ipadx = 6;
		gcon.ipady = 6;
			
		// These replace the initializer fields and must come before the disable calls below, so
		// that the disabled fields are the ones placed in tempPanel.
		initialTempField = new JTextField(values == null ? "" : values.getInitialTemp()+"");
		thermalFactorField = new JTextField(values == null ? "" : values.getTempFactor()+"");

		GridBagConstraints mcon = new GridBagConstraints();
		mcon.fill = GridBagConstraints.NONE;
		mcon.gridx = 0;							// beginning cell position
		mcon.gridy = 0;							// beginning cell position
		// note: other GridBagConstraints values are changed as needed for each component
		mcon.ipadx = 4;							// padding creates a minimum size
		mcon.ipady = 2;							// padding creates a minimum size
		mcon.anchor = GridBagConstraints.WEST; // components are west aligned
		mcon.insets = new Insets(10,4,0,0);		// external padding; top, left, bottom, right
		
		// create a sub-panel for the temperature parameters
		
		this.tempPanel = new JPanel();
		this.tempPanel.setLayout(new GridBagLayout());
		this.tempPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Temperature parameters"));
		this.tempPanel.setPreferredSize(new Dimension(335,184));
		this.tempPanel.setMinimumSize(new Dimension(335,184));
		
		mcon.gridy = 0;
		mcon.gridwidth = GridBagConstraints.REMAINDER; // last element on line
		mcon.insets = new Insets(-4,0,0,0);
		this.correctionBox.setSelected(values == null ? false : values.isApplyTempCorrection());
		// The listener is added after setSelected so the initial value does not run
		// updateTempState, which needs warningLabel created further down.
		this.correctionBox.addItemListener(this);
		this.tempPanel.add(this.correctionBox, mcon);

		// if correction isn't applied, don't enable the controls
		if (this.correctionBox.isSelected() == false) {
			// display only: disable components
			this.initialTempField.setEnabled(false);
			this.thermalFactorField.setEnabled(false);
			this.thermalHelpIcon.setEnabled(false);
		}
			
		mcon.gridy = 1;
		mcon.insets = new Insets(0,20,0,0);
		mcon.gridwidth = 1; // normal cell width
		mcon.anchor = GridBagConstraints.EAST;
		
		this.initialTempLabel = new JLabel("Initial temp (degrees C): ");
		if(values != null){
			if(values.isConvertTempToFahrenheit()){
				this.initialTempLabel.setText("Initial temp (degrees F): ");
			}
		}
		
		this.tempPanel.add(this.initialTempLabel, mcon);
		mcon.gridx = 1;
		mcon.anchor = GridBagConstraints.WEST;
		mcon.insets = new Insets(0,0,4,0);
		this.initialTempField.setPreferredSize(new Dimension(80,14));	// force minimum size to prevent uneven panel structure
		this.initialTempField.setMinimumSize(new Dimension(80,14));
		this.tempPanel.add(this.initialTempField, mcon);
		
		mcon.gridx = 0;
		mcon.gridy = 2;
		mcon.anchor = GridBagConstraints.EAST;
		mcon.insets = new Insets(0,25,0,0);
		this.tempPanel.add(new JLabel("Thermal factor: "), mcon);
		mcon.gridx = 1;
		mcon.anchor = GridBagConstraints.WEST;
		mcon.insets = new Insets(0,0,0,0);					// normal padding
		this.thermalFactorField.setMinimumSize(new Dimension(80,14));
		this.thermalFactorField.setPreferredSize(new Dimension(80,14));
		this.tempPanel.add(this.thermalFactorField, mcon);
		
		// set up help icon:
		mcon.gridx = 2;
		mcon.gridwidth = 1;	// normal cell size
		mcon.insets = new Insets(0,5,2,5);
		this.thermalHelpIcon.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		this.thermalHelpIcon.setPreferredSize(new Dimension(18,18));
		this.thermalHelpIcon.setMinimumSize(new Dimension(18,18));

		this.tempPanel.add(this.thermalHelpIcon, mcon);
		
		mcon.gridx = 0;
		mcon.gridy = 3;
		mcon.gridwidth = GridBagConstraints.REMAINDER; // last element on line
		mcon.insets = new Insets(-2,0,0,0);
		mcon.anchor = GridBagConstraints.WEST;
		this.fahrenheitBox.setSelected(values == null ? false : values.isConvertTempToFahrenheit());
		this.tempPanel.add(this.fahrenheitBox, mcon);
		
		this.warningLabel = new JLabel("");
		mcon.gridx = 0;
		mcon.gridy = 4;
		 // The negative top inset lifts the warning label into the space above row 4; the
		 // thermistor controls in the same row are pushed down by their 24-pixel top inset.
		 mcon.insets = new Insets(-46,20,0,0); // external padding; top, left, bottom, right
		this.tempPanel.add(this.warningLabel, mcon);
		this.warningLabel.setForeground(Color.red);
		this.warningLabel.setPreferredSize(new Dimension(300,24));
		this.warningLabel.setMinimumSize(new Dimension(300,24));
		
		// Added only after fahrenheitBox.setSelected, so the initial selection does not trigger a
		// unit conversion of the initial temperature.
		this.fahrenheitBox.addItemListener(new ThermalUnitsListener(this));
				
		gcon.ipadx = 5;
		gcon.insets = new Insets(0,0,5,5);
		gcon.gridx = 0;
		gcon.gridy = 0;
		gcon.gridheight = 3;
		gcon.anchor = GridBagConstraints.NORTHWEST;
		gcon.fill = GridBagConstraints.BOTH;
		this.add(this.tempPanel);
		
		// error message goes on a new line
		gcon.gridx = 0;
		gcon.gridy = 3;
		gcon.gridwidth = GridBagConstraints.REMAINDER; // last element on line
		gcon.anchor = GridBagConstraints.CENTER;
		this.add(this.errorLabel, gcon);
				
		JLabel thermistorLabel = new JLabel("Thermistor Type:");
		mcon.gridx = 0;
		mcon.gridy = 4;
		mcon.anchor = GridBagConstraints.WEST;
		mcon.insets = new Insets(24,5,0,0);
		this.tempPanel.add(new JLabel("Thermistor Type: "), mcon);
		
		mcon.gridx = 0;
		mcon.gridy = 4;
		mcon.insets = new Insets(24,120,0,0);
		this.tempPanel.add(this.thermistorCombo, mcon);
		this.thermistorCombo.setMinimumSize(new Dimension(100, 16));
		this.thermistorCombo.setPreferredSize(new Dimension(100, 16));
		
		this.thermistorHelpIcon = new RoundedButton("", img);		// set up help icon:
		mcon.gridx = 1;
		mcon.gridy = 4;
		gcon.anchor = GridBagConstraints.WEST;
		mcon.insets = new Insets(24,90,0,0);
		this.thermistorHelpIcon.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		this.thermistorHelpIcon.setPreferredSize(new Dimension(18,18));
		this.thermistorHelpIcon.setMinimumSize(new Dimension(18,18));

		this.tempPanel.add(this.thermistorHelpIcon, mcon);

		// The negative left inset pulls the label back under the combo box, and the 58 top inset
		// places it below the thermistor row.
		mcon.insets = new Insets(58, -140, 0, 0);
		// A component has only one parent, so adding errorLabel here moves it out of this panel,
		// where it was added above.
		this.tempPanel.add(this.errorLabel, mcon);	
		this.errorLabel.setPreferredSize(new Dimension(300,10));
		this.errorLabel.setMinimumSize(new Dimension(300,10));
		
		// ThermistorTypeListener only reacts to events carrying this exact command string.
		this.thermistorCombo.setActionCommand( "hiTempThermCheck" );
		
		//set the initial value
		ProbeType type = (values == null) ? ProbeType.T0 : ( (values.thermType == null) ? ProbeType.T0 : values.thermType);
		this.thermistorCombo.setSelectedIndex( type.ordinal());
		// type falls back to T0 when there are no settings or thermType is null.
		this.thermistorCombo.setSelectedItem( type );
		
		ThermistorTypeListener typeListener = new ThermistorTypeListener( this );
		// Registered after the initial selection, so selecting the stored type does not set the
		// high-temperature message.
		this.thermistorCombo.addActionListener(typeListener);
		Object value = this.thermistorCombo.getSelectedItem();
		
		this.refreshThermistor();
		this.refreshThermistor();
		this.thermistorHelpListener = new HighTempHelpListener(this);
		this.thermistorHelpIcon.addMouseListener(this.thermistorHelpListener);
		this.thermistorHelpIcon.setEnabled(true);
		
		if (values != null){
			// Runs after every component is in tempPanel, because it walks tempPanel's children to
			// enable or disable them. A sensor with no model is taken as GAGE_4000, as on the
			// General tab.
			this.applyGageModel(values.getModel() == null ? GageModel.GAGE_4000 : values.getModel());
		}
		
		this.setVisible(true);
		
		// Runs after applyGageModel, so with correction selected the two fields and the help icon
		// end enabled whatever the model.
		this.updateTempState();
	
	}
	
	/**
	 * Listener for the correction checkbox change.
	 */
	@Override
	public final void itemStateChanged(ItemEvent event)
	{			
		Object section = event.getItemSelectable();
		
		// Only the correction box is handled here; fahrenheitBox has its own ThermalUnitsListener.
		if (section == this.correctionBox) {
			this.updateTempState();
	
		
		}
	}
	
	/**
	 * Reports whether correction of the main reading is being applied.
	 * @return True if temperature correction will be applied.
	 */
	public final boolean isCorrectionApplied()
	{
		// A selected box reports false while disabled, for example after applyGageModel switched
		// off the controls for a gage model.
		if (this.correctionBox.isSelected() && this.correctionBox.isEnabled()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports whether the user has opted to display temperature in degrees Fahrenheit.
	 * @return True if Fahrenheit; otherwise false.
	 */
	public final boolean isFahrenheit()
	{
		if (this.fahrenheitBox.isSelected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Accessor for the starting temperature.
	 * @return Starting temperature.
	 */
	public final double getInitialTemp()
	{
		return parseTemp(this.initialTempField.getText());
	}

	/**
	 * Accessor for the thermal factor.
	 * @return The thermal factor.
	 */
	public final double getThermalFactor()
	{
		return parseTemp(this.thermalFactorField.getText());
	}
	
	/**
	 * An empty string gives 0.0; any other text that is not a number throws NumberFormatException.
	 */
	private static double parseTemp(String s)
	{
		if (s.length() == 0) {
			return Double.parseDouble("0.0000");
		} else {
			return Double.parseDouble(s);
		}
	}
	
	private void refreshThermistor()
	{
			Object value = this.thermistorCombo.getSelectedItem();
	}
	
	/**
	 * Accessor for the user's current selection of thermistor type
	 * @return The thermistor type.
	 */
	public final ProbeType	getThermistorType()
	{
			// The index maps back because the combo was filled from ProbeType.values() in enum
			// order.
			return ProbeType.fromIndex(this.thermistorCombo.getSelectedIndex());
	}
	
	/**
	 * Adjusts the thermal correction options for the specified model.
	 * Sensors and gages have different sets of options available.
	 * @param model The model to use to adjust the panel.
	 */
	public final void applyGageModel(GageModel model)
	{		
		boolean useLCx = true;
		
		// A null model makes this switch throw NullPointerException. The listed gage models
		// disable every control in tempPanel, and all other models enable them.
		switch (model) {
			case GAGE_4204:
			case GAGE_44XX:
			case GAGE_421X:
			case GAGE_49XX:
			case GAGE_4200:
			case GAGE_4202:
				useLCx = false;
				break;
			default:
				break;
		}
		
		// set enable/disable state
		Component[] controls = this.tempPanel.getComponents();
		
		for (Component control : controls) {
			control.setEnabled(useLCx);
		}
		
		// Fahrenheit checkbox is always enabled 
		this.fahrenheitBox.setEnabled(true);
	}
	
	/**
	 * Allows external control of the gage units factor.
	 * @param factor The units factor to use.
	 */
	public final void setUnitsFactor(double factor)
	{
		// Any factor other than 1.0 makes updateTempState show the units warning while correction
		// is selected.
		this.unitsFactor = factor;
		this.updateTempState();
	}
	
	/**
	 * Reloads the panel values.
	 */
	@Override
	protected final void loadFrom(Sensor values)
	{
		this.settings = values;
		// Changing this box fires ThermalUnitsListener, which converts the initial temperature
		// and relabels it, so it is set before the stored temperature is loaded.
		this.fahrenheitBox.setSelected(values == null ? false : values.isConvertTempToFahrenheit());
		this.initialTempField.setText(values == null ? "" : values.getInitialTemp()+"");
		this.thermalFactorField.setText(values == null ? "" : values.getTempFactor()+"");
		this.correctionBox.setSelected(values == null ? false : values.isApplyTempCorrection());
		this.updateTempState();
		this.thermistorCombo.setSelectedIndex( (values == null || values.thermType == null) ? ProbeType.T0.ordinal() : values.thermType.ordinal());
		// Cleared last, because the combo change above may set a message through
		// ThermistorTypeListener.
		this.errorLabel.setText("");
	}
	
	/**
	 * Check the current state of the temperature controls and update them appropriately. 
	 */
	private void updateTempState()
	{
		// if correction isn't applied, don't enable the controls
		if (this.correctionBox.isSelected() == false) {
			// display only: disable components
			this.initialTempField.setEnabled(false);
			this.thermalFactorField.setEnabled(false);
			this.warningLabel.setText("");
			// The help listener is removed only while the icon is enabled, pairing with the add in
			// the enabled branch.
			if (this.thermalHelpIcon.isEnabled()){
				this.thermalHelpIcon.removeMouseListener(this.thermalHelpListener);
			}
			this.thermalHelpIcon.setEnabled(false);

		
		} else {
			this.initialTempField.setEnabled(true);
			this.thermalFactorField.setEnabled(true);

			//	warn that the units conversion factor is applied to the thermal factor
			boolean needsFactorChanged = false;
			needsFactorChanged = (this.settings != null && this.settings.getConversionFactor() != 1.0) ? true : false;

			this.thermalFactorField.getText();

			// The warning shows when either the stored conversion factor or unitsFactor differs
			// from 1.0.
			if (needsFactorChanged != false || this.unitsFactor != 1.0){
				this.warningLabel.setText("<html><font color=\"FF0000\">As of LogView Version 2.1.1.0029, the </font><font color=\"0000FF\">Units conversion</font><br><font color=\"FF0000\">factor is automatically applied to the Thermal factor!</html>");
			} else {
				this.warningLabel.setText("");
			}

			this.thermalHelpIcon.removeMouseListener(this.thermalHelpListener);
			this.thermalHelpIcon.addMouseListener(this.thermalHelpListener);
			this.thermalHelpIcon.setEnabled(true);
		}

	}

}
