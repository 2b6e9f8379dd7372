/*
 * Builds the Swing panel that edits how a sensor's raw output is converted. It holds a units block
 * (measurement, input units, output units and a read-only factor), a linear or polynomial choice,
 * linear settings (calculation method, zero reading, gage factor, offset) and polynomial
 * coefficients A to C. The constructor seeds every control from a Sensor or from defaults, lays
 * the four titled sub-panels out in one of two arrangements, and attaches this package's listener
 * classes, which read and write the package-private fields directly. setLinearMode and applyUnits
 * decide which controls are enabled, loadFrom repopulates everything from another Sensor, and the
 * getters read the edited values back.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.chart.layout.RoundedButton;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.datalogger.OutputCalcMethod;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;
import com.valtabex.logview.util.UnitConversion;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class ConversionPanel extends LoggedPanel implements ActionListener
{
   /**
    * Sensor the controls are seeded from; null means defaults. loadFrom replaces it, and
    * applyUnits and setLinearMode read it again whenever they restore units or check for a MEMS
    * type.
    */
   private Sensor config = null;

   /**
    * Shown disabled. Its text is written by the unit listeners from the matching UnitConversion,
    * and applyUnits sets it to 1.0 when it resets the units; getFactor parses it back.
    */
   JTextField factorField;
   private JRadioButton linearButton = new JRadioButton("Linear");
   private JRadioButton polynomialButton = new JRadioButton("Polynomial");
   private RoundedButton helpButton = null;
   /**
    * Package-private, like gageFactorField below, so CalcMethodListener can enable and disable
    * both.
    */
   JTextField zeroReadingField;
   JTextField gageFactorField;
   private JTextField offsetField;
   private JTextField coefficientAField;
   private JTextField coefficientBField;
   private JTextField coefficientCField;
   
   /**
    * Built from TransducerType.values(), so an item's index equals its ordinal. The code selects
    * entries by ordinal, and getMeasurementType turns the selected index back into a type with
    * TransducerType.fromCode.
    */
   JComboBox measurementCombo = new JComboBox(TransducerType.values());
   private JComboBox inputUnitsCombo;
   /**
    * Holds the label strings of four OutputCalcMethod values, added in the constructor in a fixed
    * order that the index checks against 3 in setLinearMode and CalcMethodListener depend on.
    */
   JComboBox calcMethodCombo = null;
   /**
    * Shared with InputUnitsListener and OutputUnitsListener, and refilled by loadUnitOptions
    * whenever the measurement changes.
    */
   DefaultComboBoxModel inputUnitsModel = new DefaultComboBoxModel();
   private JComboBox outputUnitsCombo;
   /**
    * Refilled by loadUnitOptions, and by InputUnitsListener each time the input unit changes.
    */
   DefaultComboBoxModel outputUnitsModel = new DefaultComboBoxModel();
   
   /**
    * Grid row that addRow writes next. It is reset to 0 before each titled sub-panel is filled, so
    * every sub-panel starts at its own first row.
    */
   private int nextRow = 0;
   /**
    * Set only by the dialog constructor. When it is non-null, the unit listeners pass the factor
    * to it through SensorSettingsDialog2.applyValue, and NoteMouseListener hides it while help is
    * shown.
    */
   JDialog parentDialog = null;
   
   /**
    * Attached to the help button only while the button is enabled. setLinearMode removes it and
    * sets it to null on disabling, and creates a fresh one on re-enabling.
    */
   private MouseListener helpMouseListener = new NoteMouseListener(this);
						    
   /**
    * Standalone form with no parent dialog, sized 580 by 270, with the units block to the left of
    * the mode panels.
    */
   public ConversionPanel(Sensor config)
   {
      this(config, false);
   }

   /**
    * parentDialog is assigned only after the private constructor returns, so any unit listener
    * fired during construction sees null and skips the dialog update.
    */
   public ConversionPanel(JDialog dialog , Sensor config)
   {
      this(config, true);
      parentDialog = dialog;
   }
   
   /**
    * inDialog picks the preferred size and which of the two layouts is used further down;
    * everything else is shared.
    */
   private ConversionPanel(Sensor config, boolean inDialog)
   {
      super();

      this.config = config;

      if (inDialog)
      {
         this.setPreferredSize(new Dimension(400, 400));
      }
      else
      {
         this.setPreferredSize(new Dimension(580, 270));
      }

      this.setLayout(new GridBagLayout());

      GridBagConstraints cnstr = new GridBagConstraints();
      cnstr.fill = GridBagConstraints.NONE;
      cnstr.gridx = 0;
      cnstr.gridy = 0;
      cnstr.ipadx = 5;
      cnstr.ipady = 5;

      inputUnitsCombo = new JComboBox();
      outputUnitsCombo = new JComboBox();

      // Falls back to TransducerType.DEFAULT when there is no sensor or the sensor has no
      // measurement type. The result is reused below for the unit options and the combo selection.
      final TransducerType measurement = (config == null) ?
         TransducerType.DEFAULT : config.getMeasurementType() == null ? TransducerType.DEFAULT : config.getMeasurementType();
   
      // Selected before MeasurementListener is attached, so nothing reloads here; the unit options
      // are loaded once, explicitly, by loadUnitOptions below.
      measurementCombo.setSelectedItem(measurement);
      inputUnitsCombo.setModel(inputUnitsModel);
      outputUnitsCombo.setModel(outputUnitsModel);
      
      /* Reload the unit options when the measurement changes */
      measurementCombo.addActionListener(new MeasurementListener(this));
      
      loadUnitOptions(measurement);
          
      // Without a sensor the fields start as factor 1.0, zero reading 0.0, gage factor -1.0,
      // offset 0.0 and empty coefficients, which parseOrZero reads back as 0.0.
      factorField = new JTextField((config == null) ? "1.0" : Double.toString(config.getConversionFactor()));
      
      zeroReadingField = new JTextField((config == null) ? "0.0" : ""+config.getZeroReading());
 
      gageFactorField = new JTextField((config == null) ? "-1.0" : ""+config.getGageFactor());
      
      offsetField = new JTextField((config == null) ? "0.0" : ""+config.getOffset());
      coefficientAField = new JTextField((config == null) ? "" : ""+config.getPolynomialCoefficientA());
      coefficientBField = new JTextField((config == null) ? "" : ""+config.getPolynomialCoefficientB());
      coefficientCField = new JTextField((config == null) ? "" : ""+config.getPolynomialCoefficientC());
      // Created here, before the MEMS check, because that check disables it; its items are added
      // later while panel3 is built.
      calcMethodCombo = new JComboBox();
      
      BufferedImage helpImg = null;
	      
      /* Set the Help image */
      {
	 // The image is read from help.png in the application folder. If ImageIO.read throws
	 // IOException, the trace is printed, helpImg stays null and the button is still built.
	 String appFolder = ApplicationController.getInstance().getAppFolder();
	 
         String fileName = appFolder + "help.png";

	 File imageFile = new File(fileName);
	 
	 try {
	    helpImg = ImageIO.read(imageFile);

	 } catch (IOException e) {
	    e.printStackTrace();
	 }
      }

      helpButton = new RoundedButton("", helpImg);


      // One constraints object is shared by every addRow call and every sub-panel. addRow resets
      // gridx, gridy, gridwidth and anchor but not insets, so each insets assignment below holds
      // until the next one.
      GridBagConstraints cnstr112 = new GridBagConstraints();
      cnstr112.fill = GridBagConstraints.NONE;
      cnstr112.gridx = 0;
      cnstr112.gridy = 0;
      cnstr112.ipadx = 5;
      cnstr112.ipady = 5;
      cnstr112.anchor = GridBagConstraints.WEST;
      cnstr112.insets = new Insets(0, 0, 4, 0);
      
      // Sensors whose type name contains MEMS are fixed to linear. The mode buttons, coefficients,
      // unit combos, calculation method and help are all disabled, and the radio buttons get no
      // action listener, so actionPerformed never runs for them.
      if (config != null && config.getType().toString().contains("MEMS")){
	 linearButton.setSelected(true);
	 polynomialButton.setSelected(false);
	 linearButton.setEnabled(false);
	 polynomialButton.setEnabled(false);
	 coefficientAField.setEnabled(false);
         coefficientBField.setEnabled(false);
         coefficientCField.setEnabled(false);
	 measurementCombo.setEnabled(false);
	 inputUnitsCombo.setEnabled(false);
	 outputUnitsCombo.setEnabled(false);
	 calcMethodCombo.setEnabled(false);
	 helpButton.setEnabled(false);
      }
      else{

	 // Linear is selected unless the sensor says otherwise. Both buttons report their action
	 // command to this panel's actionPerformed, which switches the mode.
	 linearButton.setSelected((config == null) ? true : config.isLinear());
	 linearButton.addActionListener(this);
	 linearButton.setMnemonic(KeyEvent.VK_S);
	 linearButton.setActionCommand("Linear");
	 polynomialButton.addActionListener(this);
	 polynomialButton.setMnemonic(KeyEvent.VK_N);
	 polynomialButton.setActionCommand("Polynomial");
	 polynomialButton.setSelected((config != null) && (!config.isLinear()));
      }
      
      {
         // The group makes the two radio buttons mutually exclusive; nothing refers to it later,
         // so it is kept only in this block.
         ButtonGroup group = new ButtonGroup();
         group.add(linearButton);
         group.add(polynomialButton);
      }

      {
         JPanel panel = new JPanel();
         panel.setLayout(new GridBagLayout());
         final TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Units conversion");
         panel.setBorder(border);
         panel.setPreferredSize(new Dimension(255, 120));
         panel.setMinimumSize(new Dimension(255, 120));
         // These four rows fill panel rows 0 to 3, starting from the initial nextRow of 0.
         addRow(cnstr112, panel, "Measurement:", measurementCombo, 100, 15);
         addRow(cnstr112, panel, "Input units:", inputUnitsCombo, 100, 15);
         addRow(cnstr112, panel, "Output units:", outputUnitsCombo, 100, 15); 
         addRow(cnstr112, panel, "Factor:", factorField, 100, 15); 
         // The factor is only derived from the chosen units and is never typed in.
         factorField.setEnabled(false);

         // MeasurementListener is attached by now, so this selection reloads the unit models
         // through loadUnitOptions before the unit selections below are made.
         measurementCombo.setSelectedIndex((config == null) ? 
            TransducerType.DEFAULT.ordinal() : measurement.ordinal());
         // A stored unit that is not among the loaded options leaves the combo on its current
         // selection, because setSelectedItem ignores items outside the list of a non-editable
         // JComboBox.
         inputUnitsCombo.setSelectedItem((config == null) ? 
            Unit.NONE : config.getInputUnits() == null ? Unit.NONE : config.getInputUnits());
         outputUnitsCombo.setSelectedItem((config == null) ? 
            Unit.NONE : config.getOutputUnits() == null ? Unit.NONE : config.getOutputUnits());
         
         // Attached after the initial unit selection, so that selection does not recompute the
         // factor. Later calls to applyUnits and loadFrom do reach these listeners.
         inputUnitsCombo.addActionListener(new InputUnitsListener(this));
         outputUnitsCombo.addActionListener(new OutputUnitsListener(this));

         // A 10-pixel top gap that applies to the calculation method row of panel3 until it is
         // reset below.
         cnstr112.insets = new Insets(10, 0, 0, 0);
         
         {
            JPanel panel2 = new JPanel();
            panel2.setLayout(new FlowLayout());
            final TitledBorder border2 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Conversion method");
            panel2.setBorder(border2);
            panel2.setPreferredSize(new Dimension(255, 50));
            panel2.setMinimumSize(new Dimension(255, 50));
            
            // panel2 uses FlowLayout, which ignores the constraints object, so the two buttons
            // simply sit side by side.
            panel2.add(linearButton, cnstr112);
            panel2.add(polynomialButton, cnstr112);
            
            {
               JPanel panel3 = new JPanel();
               panel3.setLayout(new GridBagLayout());
               final TitledBorder border3 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Linear Coefficients");
               panel3.setBorder(border3);
               panel3.setPreferredSize(new Dimension(255, 110));
               panel3.setMinimumSize(new Dimension(255, 110));

	       // Restarts row numbering for panel3.
	       nextRow = 0;

               {
                  // Item order defines the indexes: UNKNOWN 0, R0_MINUS_R1 1, R1_MINUS_R0 2,
                  // DIGITS_ONLY 3.
                  calcMethodCombo.addItem(OutputCalcMethod.UNKNOWN.toString());
                  calcMethodCombo.addItem(OutputCalcMethod.R0_MINUS_R1.toString());
                  calcMethodCombo.addItem(OutputCalcMethod.R1_MINUS_R0.toString());
                  calcMethodCombo.addItem(OutputCalcMethod.DIGITS_ONLY.toString());
                  // Selection is by label string, and without a sensor UNKNOWN is chosen.
                  // setLinearMode then runs once, directly, before CalcMethodListener is attached;
                  // if the label is DIGITS_ONLY, setLinearMode itself disables zero reading and
                  // gage factor and resets the units.
                  final OutputCalcMethod calcMethod = (config == null) ?
                     OutputCalcMethod.UNKNOWN : config.getOutputCalcType();
                  calcMethodCombo.setSelectedItem(calcMethod.toString());
                  this.setLinearMode(this.linearButton.isSelected());
                  calcMethodCombo.addActionListener(new CalcMethodListener(this));
                  // Calculation method takes row 0, then zero reading row 1 and gage factor row 2.
                  addRow(cnstr112, panel3, "Sensor output calculation:", calcMethodCombo, 75, 13);
               }
	       cnstr112.insets = new Insets(0, 0, 0, 0);
               addRow(cnstr112, panel3, "Zero reading:", zeroReadingField, 75, 13);
               addRow(cnstr112, panel3, "Gage factor:", gageFactorField, 75, 13);
               // The help button goes in column 2 of row 0, beside the calculation method combo.
               cnstr112.gridx = 2;
               cnstr112.gridy = 0;
               cnstr112.gridwidth = 1;
               cnstr112.anchor = GridBagConstraints.BELOW_BASELINE;
               cnstr112.insets = new Insets(10, 5, 0, 5);
               
               helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
               helpButton.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
               helpButton.setPreferredSize(new Dimension(18, 18));
               helpButton.setMinimumSize(new Dimension(18, 18));

               /* Set the listener for the help button */

	       if (helpButton.isEnabled()) 
		     helpButton.addMouseListener(helpMouseListener);

               // The listener attachment just above is skipped for a MEMS sensor, whose help
               // button was disabled earlier.
               panel3.add(helpButton, cnstr112);

	       // After the gage factor row nextRow is 3, and this step moves it to 4. Offset therefore
	       // lands on row 4, and row 3 stays empty, which GridBagLayout gives no height.
	       nextRow++;

               // Puts a 15-pixel bottom gap under the offset row; the insets then go back to zero
               // for the polynomial rows.
               cnstr112.insets = new Insets(0, 0, 15, 0);
               addRow(cnstr112, panel3, "Offset:", offsetField, 75, 13);;
               cnstr112.insets = new Insets(0, 0, 0, 0);
              
               JPanel panel4 = new JPanel();
               // Restarts row numbering for panel4, whose coefficients fill rows 0 to 2.
               nextRow = 0;
               panel4.setLayout(new GridBagLayout());
               final TitledBorder border4 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Polynomial Coefficients");
               panel4.setBorder(border4);
               panel4.setPreferredSize(new Dimension(255, 90));
               panel4.setMinimumSize(new Dimension(255, 90));

               addRow(cnstr112, panel4, "Coefficient A:", coefficientAField, 70, 13);
               addRow(cnstr112, panel4, "Coefficient B:", coefficientBField, 70, 13);
               addRow(cnstr112, panel4, "Coefficient C:", coefficientCField, 70, 13);
             
               if (inDialog)
               {
                  // In a dialog the panels stack vertically in column 0: method choice, linear,
                  // polynomial, units, then the inherited errorLabel in row 4. Only the method row
                  // spans the remaining width.
                  cnstr.gridwidth = GridBagConstraints.REMAINDER;
                  cnstr.ipadx = 5;
                  cnstr.insets = new Insets(0, 0, 0, 5);
               
                  cnstr.gridx = 0;
                  cnstr.gridy = 0;
                  cnstr.anchor = GridBagConstraints.NORTHWEST;
                  this.add(panel2, cnstr);
                  cnstr.gridy = 1;
                  cnstr.gridwidth = 1;
                  cnstr.gridheight = 1;
		  cnstr.insets = new Insets(0, 0, 0, 0);
                  this.add(panel3, cnstr);
                  cnstr.gridy = 2;
                  this.add(panel4, cnstr);
                  cnstr.gridy = 3;
                  this.add(panel, cnstr);
                  cnstr.gridy = 4;
                  this.add(errorLabel, cnstr);
                
               }
               else
               {
                  // In the standalone layout the units panel occupies column 0 across rows 0 to 2,
                  // the method, linear and polynomial panels stack in column 1, and errorLabel
                  // spans the full width on row 3.
                  cnstr.ipadx = 5;
                  cnstr.insets = new Insets(0, 0, 5, 5);
                  cnstr.gridx = 0;
                  cnstr.gridy = 0;
                  cnstr.gridheight = 3;
                  cnstr.anchor = GridBagConstraints.NORTHWEST;
                  this.add(panel, cnstr);
                  cnstr.gridx = 1;
                  cnstr.gridy = 0;
		  cnstr.gridwidth = 1;
		  cnstr.gridheight = 1;
		  cnstr.insets = new Insets(0, 0, 0, 0);
                  this.add(panel2, cnstr);
                  cnstr.gridx = 1;
                  cnstr.gridy = 1;
                  cnstr.anchor = GridBagConstraints.EAST;
                  this.add(panel3, cnstr);
                  cnstr.gridx = 1;
                  cnstr.gridy = 2;
                  cnstr.anchor = GridBagConstraints.EAST;
                  this.add(panel4, cnstr);
                  cnstr.gridx = 0;
                  cnstr.gridy = 3;
                  cnstr.gridwidth = GridBagConstraints.REMAINDER;
                  cnstr.anchor = GridBagConstraints.CENTER;
                  this.add(errorLabel, cnstr);
               }
            }
         }
      }

      this.setVisible(true);
   }

   /**
    * Puts the unit controls in one of two states and sets whether the user can change them. With
    * apply true it resets the measurement to DEFAULT, the factor to 1.0 and both units to NONE;
    * with apply false it restores the sensor's measurement and units, with the same defaults as
    * the constructor. Each selection fires the attached listeners, so the measurement change
    * reloads the unit options and the unit changes recompute the factor, which may replace the 1.0
    * written here.
    */
   final void applyUnits(final boolean apply, final boolean enabled)
   {
      final TransducerType measurement;
      final Unit inputUnits, outputUnits;
      
      if (apply)
      {
         measurement = TransducerType.DEFAULT;
         this.measurementCombo.setSelectedIndex(measurement.ordinal());
         this.factorField.setText("1.0");
         inputUnits = Unit.NONE;
         this.inputUnitsCombo.setSelectedItem(inputUnits);
         outputUnits = Unit.NONE;
      }
      else
      {
         measurement = (config == null) ? 
         TransducerType.DEFAULT : config.getMeasurementType() == null ? TransducerType.DEFAULT : config.getMeasurementType();
         this.measurementCombo.setSelectedItem(measurement);
         // Sets the entry by item and then by ordinal; both end on the same entry because the
         // combo lists values() in order.
         this.measurementCombo.setSelectedIndex((config == null) ? 
            TransducerType.DEFAULT.ordinal() : measurement.ordinal());
         inputUnits = (config == null) ? 
            Unit.NONE : config.getInputUnits() == null ? Unit.NONE : config.getInputUnits();
         this.inputUnitsCombo.setSelectedItem(inputUnits);
         outputUnits = (config == null) ? 
            Unit.NONE : config.getOutputUnits() == null ? Unit.NONE : config.getOutputUnits();
      }
       
      // Shared by both branches. It runs after the input selection, so it searches the output list
      // that InputUnitsListener has just rebuilt.
      this.outputUnitsCombo.setSelectedItem(outputUnits);
         
      // One flag enables or disables all three unit combos together.
      this.measurementCombo.setEnabled(enabled);
      this.inputUnitsCombo.setEnabled(enabled);
      this.outputUnitsCombo.setEnabled(enabled);
   }

   /**
    * Rebuilds both unit lists for a measurement from the workspace conversions. The first matching
    * conversion fixes firstInputUnit. The second pass adds each distinct from-unit to the input
    * list and, only for conversions from firstInputUnit, each distinct to-unit to the output list.
    * Example: conversions mV to mm, mV to in and V to mm give inputs mV and V, and outputs mm and
    * in. With no matching conversion both lists stay empty.
    */
   void loadUnitOptions(final TransducerType measurement)
   {
      // Both models are cleared first, so earlier selections are lost. DefaultComboBoxModel
      // selects the first element added to an empty model, so the first input and output units
      // become the selection.
      this.inputUnitsModel.removeAllElements();
      this.outputUnitsModel.removeAllElements();
      //Find the first input unit for this transducer
      Unit firstInputUnit = null;
       UnitConversion match = null;
      for (UnitConversion convert : WorkspaceManager.getInstance().getConversions()) {
         // Quantities and units are compared with ==, so a conversion matches only when it carries
         // the very same instance.
         if (convert.getQuantity() == measurement) {
            match = convert;
            firstInputUnit = match.getFrom();
            break;
         }
      }
      // Work across all conversion factors for this transducer
      for (final UnitConversion convert : WorkspaceManager.getInstance().getConversions()) {
         if (convert.getQuantity() == measurement) {

            match = convert;

            // getIndexOf compares with equals, so a from-unit shared by several conversions is
            // listed once.
            if (this.inputUnitsModel.getIndexOf(match.getFrom()) < 0)
            {
               this.inputUnitsModel.addElement(match.getFrom());
            }
            //If the getFrom units match the firstInputUnit add to output units
             if (match.getFrom() == firstInputUnit) {
                if (this.outputUnitsModel.getIndexOf(match.getTo()) < 0) {
                   this.outputUnitsModel.addElement(match.getTo());
               }
            }
         }
      }
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      // Only the two radio buttons use this panel as their listener; their commands are set in the
      // constructor, and any other command is ignored.
      if (event.getActionCommand().equals("Linear"))
      {
         this.setLinearMode(true);
      }
      else if (event.getActionCommand().equals("Polynomial"))
      {
         this.setLinearMode(false);
      }
   }

   private void setLinearMode(final boolean isLinear)
   {
      /* Check for linear or polynomial mode */

      if (isLinear) { //Linear

	 // Linear mode turns on the calculation method, zero reading, gage factor and offset, and
	 // turns the coefficients off. setLinearMode is called from the constructor, actionPerformed
	 // and loadFrom.
	 calcMethodCombo.setEnabled(true);
	 zeroReadingField.setEnabled(true);
	 gageFactorField.setEnabled(true);

	 offsetField.setEnabled(true);
         coefficientAField.setEnabled(false);
         coefficientBField.setEnabled(false);
         coefficientCField.setEnabled(false);
      
	 SensorType type;
	 type = (config == null) ? null : config.getType();
	 // A missing sensor or sensor type counts as not MEMS.
	 final boolean isMems = (type != null) && type.toString().contains("MEMS");
      
	 if (helpButton.isEnabled() == false && !isMems) {
	    // Re-enabling needs a new listener, because disabling removed the old one and set the
	    // field to null.
	    helpMouseListener = new NoteMouseListener(this);

            helpButton.addMouseListener(helpMouseListener);
	    helpButton.setEnabled(true);
	 }

	 // A MEMS sensor keeps the calculation method, help and unit combos locked even in linear
	 // mode.
	 if (isMems){
        	calcMethodCombo.setEnabled(false);
	 	if (helpButton.isEnabled()){
	    		helpButton.removeMouseListener(helpMouseListener);
	    		helpMouseListener = null;
	    		helpButton.setEnabled(false);
	 	}
		measurementCombo.setEnabled(false);
		inputUnitsCombo.setEnabled(false);
		outputUnitsCombo.setEnabled(false);	
	 }

         // Index 3 is OutputCalcMethod.DIGITS_ONLY
         if (3 == calcMethodCombo.getSelectedIndex()){
		// Digits-only needs no zero reading or gage factor. Its units are forced back to defaults
		// with the unit combos locked, as CalcMethodListener also does.
		zeroReadingField.setEnabled(false);
		gageFactorField.setEnabled(false);
		applyUnits(true,false);
	 }
      } else { //Polynomial 
	 
         // The linear settings are disabled but keep their text, so switching back to linear shows
         // the earlier values.
         calcMethodCombo.setEnabled(false);
	 zeroReadingField.setEnabled(false);
	 gageFactorField.setEnabled(false);

	 offsetField.setEnabled(false);
      
         coefficientAField.setEnabled(true);
         coefficientBField.setEnabled(true);
         coefficientCField.setEnabled(true);
      
	 // The listener is removed only while the button is enabled, which keeps the field and the
	 // button state in step.
	 if (helpButton.isEnabled()) {
	    helpButton.removeMouseListener(helpMouseListener);
	    helpMouseListener = null;
	    helpButton.setEnabled(false);
	 }

         // Unlike the linear branch, this always restores the sensor's units and unlocks the unit
         // combos.
         this.applyUnits(false, true);
      } 
   }
   /**
    * Adds a right-aligned label in column 0 and the field, left-aligned and sized width by height,
    * in column 1 of row nextRow, then advances nextRow. The caller's constraints are changed in
    * place and are left at column 1 with anchor WEST.
    */
   private void addRow(GridBagConstraints cnstr,
      final Container contentPane, final String label, final JComponent field, final int width, final int height)
   {
      cnstr.gridx = 0;
      cnstr.gridy = this.nextRow;
      cnstr.gridwidth = 1;
      cnstr.anchor = GridBagConstraints.EAST;
      contentPane.add(new JLabel(label), cnstr);

      cnstr.gridx = 1;
      cnstr.gridy = this.nextRow;
      cnstr.anchor = GridBagConstraints.WEST;
      field.setPreferredSize(new Dimension(width, height));
      field.setMinimumSize(new Dimension(width, height));
      contentPane.add(field, cnstr);

      this.nextRow++;
   }

   /**
    * Returns the 'isLinear' flag.
    * @return <code>true</code> if the 'isLinear' flag is set, and <code>false</code> if otherwise
    */
   public final boolean isLinear()
   {
      // The linear button's selection is the mode; the ButtonGroup keeps polynomial as its
      // opposite.
      return this.linearButton.isSelected();
   }

   /**
    * Returns the "zero reading" value for this conversion.
    * @return the zero reading value
    */
   public final double getZeroReading()
   {
      // Blank or unparsable text reads as 0.0; see parseOrZero.
      return parseOrZero(this.zeroReadingField.getText());
   }
   
   public final double getGageFactor()
   {
      return parseOrZero(this.gageFactorField.getText());
   }

   /**
    * Returns the offset value for this conversion.
    * @return the offset value
    */
   public final double getOffset()
   {
      return parseOrZero(this.offsetField.getText());
   }

   /**
    * Returns the "Sensor output calculation" The methods that
    *  are used in converting the counts to the appropriate measurement.
    * @return the selected output calculation method
    */
   public final OutputCalcMethod getCalcMethod()
   {
      // Maps the selected label back to its enum with OutputCalcMethod.fromLabel.
      return OutputCalcMethod.fromLabel((String)this.calcMethodCombo.getSelectedItem());
   }
   
   /**
    * Returns the polynomial coefficient A.
    * @return the polynomial coefficient A value
    */
   public final double getCoefficientA()
   {
      return parseOrZero(this.coefficientAField.getText());
   }

   /**
    * Returns the polynomial coefficient B.
    * @return the polynomial coefficient B value
    */
   public final double getCoefficientB()
   {
      return parseOrZero(this.coefficientBField.getText());
   }

   /**
    * Returns the polynomial coefficient C.
    * @return the polynomial coefficient C value
    */
   public final double getCoefficientC()
   {
      return parseOrZero(this.coefficientCField.getText());
   }

   /** 
    * Returns the measurement type flag
    * @return measurement
    */
   public final TransducerType getMeasurementType()
   {
      // Relies on the combo index matching the TransducerType order the combo was built from.
      return TransducerType.fromCode(this.measurementCombo.getSelectedIndex());
   }

   /** 
    * Returns the conversion factor
    * @return factor
    */
   public final double getFactor()
   {
      // Unlike the other getters, this one is unguarded: text that Double.parseDouble cannot read
      // makes it throw NumberFormatException. In this package the text always comes from
      // Double.toString or the literal 1.0.
      return Double.parseDouble(this.factorField.getText());
   }

   /** 
    * Returns the input units
    * @return input units
    */
   public final Unit getInputUnits()
   {
      // Returns null when the unit list is empty, for example for a measurement without
      // conversions.
      return (Unit)this.inputUnitsCombo.getSelectedItem();
   }

   /** 
    * Returns the output units
    * @return output units
    */
   public final Unit getOutputUnits()
   {
      return (Unit)this.outputUnitsCombo.getSelectedItem();
   }

   /**
    * Returns 0.0 for blank or unparsable text. Double.parseDouble ignores surrounding whitespace,
    * so " 2.5 " gives 2.5, "1e3" gives 1000.0 and "abc" gives 0.0.
    */
   private static double parseOrZero(final String text)
   {
      double returnVal = 0.0;
      String theString = text.trim();

      if (0 == theString.length())
      {
         return Double.parseDouble("0.0000");
      }
      else
      {
         try
         {
            returnVal = Double.parseDouble(text);
         }
         catch (final Exception e)
         {
            returnVal = 0.0;
         }
      }
      return returnVal;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected final void loadFrom(final Sensor config)
   {
      // Repopulates every control from another sensor, or from defaults for null, and keeps that
      // sensor for later mode switches. Each selection below fires its listener: the measurement
      // reloads the unit options, the units recompute the factor, and the calculation method runs
      // CalcMethodListener.
      this.config = config;
      
      final TransducerType measurement;
      measurement = (config == null) ?
         TransducerType.DEFAULT : config.getMeasurementType() == null ? TransducerType.DEFAULT : config.getMeasurementType();
      this.measurementCombo.setSelectedItem(measurement);
      this.measurementCombo.setSelectedIndex((config == null) ? 
         TransducerType.DEFAULT.ordinal() : measurement.ordinal());

      
      final Unit inputUnitConfig;
      inputUnitConfig = (config == null) ?
        Unit.NONE : config.getInputUnits() == null ? Unit.NONE : config.getInputUnits();
      this.inputUnitsCombo.setSelectedItem(inputUnitConfig);

      final Unit outputUnitConfig;
      outputUnitConfig = (config == null) ?
      Unit.NONE : config.getOutputUnits() == null ? Unit.NONE : config.getOutputUnits();
      this.outputUnitsCombo.setSelectedItem(outputUnitConfig);

      final String calcMethodConfig;
      calcMethodConfig = (config == null) ?
      OutputCalcMethod.UNKNOWN.toString() : config.getOutputCalcType().toString();
      // The label must match one of the four combo items; otherwise setSelectedItem leaves the
      // previous selection.
      this.calcMethodCombo.setSelectedItem(calcMethodConfig);

      // Without a sensor every numeric field, gage factor included, is set to 0.0.
      this.zeroReadingField.setText((config == null) ? "0.0" : ""+config.getZeroReading());   
      this.gageFactorField.setText((config == null) ? "0.0" : ""+config.getGageFactor());
      this.offsetField.setText((config == null) ? "0.0" : ""+config.getOffset());
      this.coefficientAField.setText((config == null) ? "0.0" : ""+config.getPolynomialCoefficientA());
      this.coefficientBField.setText((config == null) ? "0.0" : ""+config.getPolynomialCoefficientB());
      this.coefficientCField.setText((config == null) ? "0.0" : ""+config.getPolynomialCoefficientC());


      this.linearButton.setSelected((config == null) ? true : config.isLinear());
      this.polynomialButton.setSelected((config != null) && (!config.isLinear()));
      // Runs last, so its enable states override whatever the listeners fired above left behind.
      this.setLinearMode(this.linearButton.isSelected());
   }
}
