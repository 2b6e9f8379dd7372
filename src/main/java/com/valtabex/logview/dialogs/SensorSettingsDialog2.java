/*
 * Edits the sensor channels of one logger tree node. The constructor fills the channels list from
 * the logger's sensors, or builds default channels sized by the logger model when the logger has
 * none. It then lays out the header, channel selector, type, conversion and thermal panels around
 * the channel at the given index. applyFieldsToChannel pulls panel values into currentChannel.
 * save validates the list, writes each channel back to the logger, rebuilds the node's children
 * and disposes the dialog. On a validation failure or an exception, save re-enables Cancel and
 * leaves the dialog open.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.OutputCalcMethod;
import com.valtabex.logview.datalogger.ProbeType;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.GageModel;
import com.valtabex.logview.explorer.FlaggedTreeNode;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.util.UiTheme;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SensorSettingsDialog2 extends BaseDialog implements ToggleListener {
   private JLabel channelLabel;
   private JTextField inputField;
   /**
    * Shows the 1-based number of the channel being edited, or for LC1/LC2 a text such as "1 is
    * enabled".
    */
   JLabel channelNumberLabel;
   /**
    * Source of the name, description, type and model that applyFieldsToChannel copies into
    * currentChannel.
    */
   SensorPanel typePanel;
   /**
    * Source of the linear flag, calc method, offset, gage factor, zero reading, units and
    * polynomial coefficients. Values it passes to applyValue are parsed and sent on to the thermal
    * panel.
    */
   ConversionPanel sensorPanel;
   /**
    * Source of the temperature correction settings and thermistor type; applyValue hands it a
    * units factor.
    */
   ThermalCorrectionPanel outputPanel;
   /**
    * Set from the same node config as parentLogger. save validates against its model and writes
    * the channels into it.
    */
   Datalogger logger;
   /**
    * Holds one entry per channel, created with channelCount. ChannelEnabledListener marks the
    * entry at currentIndex selected or unselected.
    */
   RecordButtonPanel channelSelector;
   /**
    * Model choices given to the type panel, chosen by logger model in the constructor. They stay
    * null for models the switch does not list.
    */
   private String[] modelNames;
   /**
    * The channel whose values the panels show. applyFieldsToChannel writes panel values into this
    * object only.
    */
   Sensor currentChannel;
   Datalogger parentLogger;

   JCheckBox enabledCheckBox;
   private JButton cancelButton;
   /**
    * Set to 1, 2, 4 or 16 by logger model, and stays 0 for any other model. It sizes both the
    * default channel list and the selector.
    */
   private int channelCount;
   /**
    * Registered with the focus manager in the constructor. It is removed on window closing, on
    * Cancel and after a successful save.
    */
   AltKeyDispatcher keyDispatcher;
   static final Icon enabledIcon = UiUtil.loadIcon("enabledBtn.gif");
   private Log log;

   /**
    * Set by SaveRunnable to true only when save left the dialog disposed; Cancel sets it false.
    */
   boolean saved;
   /**
    * Working list of Sensor objects. Its positions are what currentIndex and the LC3 checks in
    * save refer to.
    */
   ArrayList channels;
   private InfoTreeNode parentNode;
   /**
    * Position of currentChannel in channels, read by ChannelEnabledListener.
    */
   int currentIndex;

   /**
    * channelIndex must be a valid position in channels once any defaults are built, since the list
    * lookup is not range-checked. For example, an LC3 logger with no sensors gets two channels, so
    * only 0 or 1 work.
    */
   public SensorSettingsDialog2(Frame frame, InfoTreeNode loggerNode, int channelIndex) {
      super(frame, "Sensor Settings", 680, 520);
      this.saved = false;
      this.channels = new ArrayList();
      this.parentNode = null;
      this.typePanel = null;
      this.sensorPanel = null;
      this.outputPanel = null;
      this.logger = null;
      this.channelSelector = null;
      this.channelLabel = new JLabel("Channel: ");
      this.channelNumberLabel = new JLabel("1");
      this.inputField = new JTextField();
      this.enabledCheckBox = new JCheckBox("Channel enabled", true);
      this.cancelButton = null;
      this.modelNames = null;
      this.currentIndex = 0;
      this.channelCount = 0;
      this.log = LogFactory.getLog(ProjectExplorer.class);
      // The node's config must be a Datalogger, or the cast throws ClassCastException.
      this.parentLogger = (Datalogger)loggerNode.getConfig();
      Iterator sensorIterator = this.parentLogger.getSensors().iterator();

      while(sensorIterator.hasNext()) {
         Sensor sensor = (Sensor)sensorIterator.next();
         // Each entry is what copy returns for that sensor's own key. The dialog edits these
         // entries, and save hands them to the logger through replaceSensor.
         this.channels.add(sensor.copy(sensor.getKey()));
      }

      if(this.channels == null || this.channels.isEmpty()) {
         this.channels = new ArrayList();
      }

      this.parentNode = loggerNode;
      Sensor channel;
      if(loggerNode != null) {
         this.logger = (Datalogger)loggerNode.getConfig();
      }

      // Becomes the SensorType code of any default channel: 3 for LC3, otherwise 0.
      int typeCode = 0;
      switch(this.logger.getModel()) {
      case LC1:
      case LC2:
         this.channelCount = 1;
         this.modelNames = new String[]{"Vibrating wire"};
         break;
      case LC3:
         this.channelCount = 2;
         this.modelNames = new String[]{"MEMS (Internal Sensors)", "MEMS (External Uniaxial)", "MEMS (External Biaxial)"};
         typeCode = 3;
         break;
      case LC2x4:
         this.channelCount = 4;
         this.modelNames = new String[]{"Vibrating wire"};
         break;
      case LC2x16:
         this.channelCount = 16;
         this.modelNames = new String[]{"Vibrating wire"};
         break;
      default:
         typeCode = 0;
      }

      // Default channels are built only when the logger brought no sensors.
      if(this.channels.size() == 0) {
         // Each later channel takes the id from incrementSensorId of the previous one. For
         // example, G0101120059 is followed by G0101120100.
         String sensorId = Sensor.generateId();

         for(int i = 0; i < this.channelCount; ++i) {
            // This assignment is temporary; currentChannel is replaced below by the channel at
            // channelIndex.
            this.currentChannel = channel = new Sensor(sensorId);
            channel.setName("Channel" + (i + 1));
            // Defaults start disabled; for LC1/LC2 the selected channel is enabled further down.
            channel.setEnabled(false);
            if(LoggerModel.LC3 == this.parentLogger.getModel()) {
               channel.setOutputCalcType(OutputCalcMethod.R1_MINUS_R0);
               channel.setModel(GageModel.GAGE_UNIVERSAL_UNI_MEMS_A);
            } else {
               channel.setModel(GageModel.GAGE_4000);
            }

            // For defaults the index equals the list position, so the header shows i + 1.
            channel.setIndex(i);
            channel.setType(SensorType.fromCode(typeCode));
            this.channels.add(channel);
            sensorId = this.incrementSensorId(sensorId);
         }
      }

      this.currentChannel = channel = (Sensor)this.channels.get(channelIndex);
      this.currentIndex = channelIndex;
      Container contentPane = this.getContentPane();
      contentPane.setLayout(new BorderLayout());
      JPanel headerPanel;
      (headerPanel = new JPanel()).setLayout(new FlowLayout());
      headerPanel.setBackground(UiTheme.highlightColor);
      headerPanel.setPreferredSize(new Dimension(650, 40));
      headerPanel.setMinimumSize(new Dimension(650, 40));
      headerPanel.setBorder(BorderFactory.createEtchedBorder(1));
      this.channelLabel.setFont(UiTheme.largeFont);
      this.channelNumberLabel.setFont(UiTheme.largeFont);
      this.channelNumberLabel.setText("" + (channel.getIndex() + 1));
      headerPanel.add(this.channelLabel);
      headerPanel.add(this.channelNumberLabel);
      // Single-channel LC1/LC2 loggers force the channel on and hide the checkbox, so the only
      // channel cannot be switched off here.
      if(LoggerModel.LC1 == this.parentLogger.getModel() || LoggerModel.LC2 == this.parentLogger.getModel()) {
         this.channelNumberLabel.setText(channel.getIndex() + 1 + " is enabled");
         channel.setEnabled(true);
         this.enabledCheckBox.setSelected(channel.isEnabled());
         this.enabledCheckBox.setVisible(false);
         if(channel.getDateCreated() == null) {
            // Style 2 is DateFormat.MEDIUM in US form. replaceFirst drops its first comma before
            // the text is stored as the creation date.
            String dateCreated = DateFormat.getDateInstance(2, Locale.US).format(new Date()).replaceFirst(",", "");
            channel.setDateCreated(dateCreated);
         }
      }

      // The selection is set before the listeners are attached, so ChannelEnabledListener does not
      // run for it while channelSelector is still null.
      this.enabledCheckBox.setSelected(channel.isEnabled());
      headerPanel.add(this.enabledCheckBox);
      this.enabledCheckBox.addMouseListener(new ChannelMouseListener(this));
      this.enabledCheckBox.addChangeListener(new ChannelEnabledListener(this));
      // Both panels are filled from the current channel's stored values.
      this.sensorPanel = new ConversionPanel(this, channel);
      this.outputPanel = new ThermalCorrectionPanel(channel, this);
      JPanel mainPanel;
      (mainPanel = new JPanel()).add(this.inputField);
      contentPane.add(mainPanel, "Center");
      mainPanel.setLayout(new GridBagLayout());
      mainPanel.setPreferredSize(new Dimension(680, 420));
      // The type panel gets the model names chosen by the switch and the shared inputField.
      this.typePanel = new SensorPanel(this, this.modelNames, this.inputField);
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).fill = 1;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.ipadx = 5;
      constraints.gridwidth = 3;
      mainPanel.add(headerPanel, constraints);
      this.channelSelector = new RecordButtonPanel(this, this.channelCount);
      // Layout below: column 0 has the channel selector over rows 1–2, column 1 has the type panel
      // above the thermal panel, and column 2 has the conversion panel over rows 1–2.
      constraints.gridheight = 2;
      constraints.gridwidth = 1;
      constraints.ipady = 2;
      constraints.gridy = 1;
      mainPanel.add(this.channelSelector, constraints);
      constraints.gridx = 1;
      constraints.gridheight = 1;
      constraints.ipadx = 1;
      constraints.ipady = 1;
      mainPanel.add(this.typePanel, constraints);
      constraints.gridy = 2;
      mainPanel.add(this.outputPanel, constraints);
      constraints.gridx = 2;
      constraints.gridy = 1;
      constraints.gridheight = 2;
      mainPanel.add(this.sensorPanel, constraints);
      contentPane.add(mainPanel, "Center");
      this.cancelButton = new JButton("Cancel");
      this.cancelButton.addActionListener(new SensorSettingsCancelListener(this));
      JButton saveButton;
      (saveButton = new JButton("Save")).addActionListener(new SensorSettingsSaveListener(this));
      JPanel buttonPanel;
      (buttonPanel = new JPanel()).setBorder(BorderFactory.createEtchedBorder(1));
      buttonPanel.add(saveButton);
      buttonPanel.add(this.cancelButton);
      if(this.channels != null) {
         this.typePanel.lockSensorId();
      }

      contentPane.add(buttonPanel, "South");
      // Pushes the freshly built panel values into currentChannel, so the channel object matches
      // what the panels show before any edit.
      this.applyFieldsToChannel();
      this.keyDispatcher = new AltKeyDispatcher(this);
      // This dispatcher is global to the focus manager. It is removed when the window-closing
      // event fires, on Cancel or when save succeeds.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyDispatcher);
      // One listener covers both focus gain and window closing.
      SettingsWindowListener windowListener = new SettingsWindowListener(this);
      this.addWindowFocusListener(windowListener);
      this.addWindowListener(windowListener);
   }

   /**
    * True only after a save run disposed the dialog; false after Cancel or a failed save.
    */
   public final boolean isSaved() {
      return this.saved;
   }

   /**
    * Only ConversionPanel values are used. The text is parsed as a double and given to the thermal
    * panel as its units factor, and non-numeric text throws NumberFormatException.
    */
   public final void applyValue(BasePanel panel, String value) {
      if(panel instanceof ConversionPanel) {
         double factor = Double.parseDouble(value);
         this.outputPanel.setUnitsFactor(factor);
      }

   }

   // Sensor ids are "G" followed by a MMddHHmmss timestamp; the next id is one second later.
   private String incrementSensorId(String sensorId) {
      String digits;
      // The id must be "G" plus exactly ten numeric characters; any other form returns null.
      if(sensorId.startsWith("G") && NumberUtils.isNumber(digits = sensorId.substring(1, sensorId.length())) && digits.length() == 10) {
         DateFormat format = new SimpleDateFormat("MMddHHmmss");
         Date date;
         try {
            date = format.parse(digits);
         } catch (ParseException parseException) {
            this.log.debug("Parse error when creating new sensor ID");
            // A parse failure is logged at debug level and yields null.
            return null;
         }

         // Adds one second and lets formatting roll the fields. For example, G1231235959 becomes
         // G0101000000, since the year is not part of the id.
         date.setTime(date.getTime() + 1000L);
         String nextDigits = format.format(date);
         return "G" + nextDigits;
      }

      return null;
   }

   /**
    * Called through SaveRunnable on the event thread. Cancel stays disabled while save runs, and
    * each early return re-enables it and keeps the dialog open, which SaveRunnable records as not
    * saved.
    */
   protected final void save() {
      this.typePanel.setCaption("");
      boolean deviceFoundForSensor = false;
      this.cancelButton.setEnabled(false);
      if(!this.logger.getSensors().isEmpty()) {
         int sensorCount = this.logger.getSensors().size();
      }

      FlaggedTreeNode sensorNode = null;

      try {
         // Copies the on-screen values into currentChannel first, so the channel being edited is
         // validated and saved with its latest edits.
         this.applyFieldsToChannel();
         // For non-LC3 loggers, each enabled linear channel needs a known output calc method. The
         // first one failing is reported by its 1-based number, and nothing is written.
         if(this.logger.getModel() != LoggerModel.LC3) {
            Iterator channelIterator = this.channels.iterator();

            while(true) {
               if(!channelIterator.hasNext()) {
                  break;
               }

               Sensor channel;
               if((channel = (Sensor)channelIterator.next()).isEnabled() && channel.isLinear() && channel.getOutputCalcType().equals(OutputCalcMethod.UNKNOWN)) {
                  UiUtil.showError("Output calculation method must be specified for Sensor " + (channel.getIndex() + 1) + "!", "Unable to Save Sensors");
                  this.cancelButton.setEnabled(true);
                  return;
               }
            }
         } else {
            // For LC3 the list must hold at least two channels. The pairing rules below apply only
            // when both channels are enabled.
            Sensor first = (Sensor)this.channels.get(0);
            Sensor second = (Sensor)this.channels.get(1);
            if(first.isEnabled() && second.isEnabled()) {
               // With both enabled, channel 1 may not use the uniaxial MEMS A model. Each A-side
               // model on channel 1 must have its B partner on channel 2. Other channel 1 models
               // pass without a pairing check.
               if(first.getModel() == GageModel.GAGE_UNIVERSAL_UNI_MEMS_A) {
                  UiUtil.showError("Both sensors can not be enabled in this configuration\nCheck sensor models for channels 1 & 2.", "Unable to Save Sensors");
                  this.cancelButton.setEnabled(true);
                  return;
               }

               if(first.getModel() == GageModel.GAGE_UNIVERSAL_BI_MEMS_A && second.getModel() != GageModel.GAGE_UNIVERSAL_BI_MEMS_B) {
                  UiUtil.showError("Sensor settings do not match! If both sensors are enabled the sensor\nmodels must be set as a pair, i.e., \"61xx-2 A-Axis\" and \"61xx-2, B-Axis\"\nCheck sensor models for channels 1 & 2.", "Unable to Save Sensors");
                  this.cancelButton.setEnabled(true);
                  return;
               }

               if(first.getModel() == GageModel.GAGE_DUAL_UNI_MEMS_A && second.getModel() != GageModel.GAGE_DUAL_UNI_MEMS_B) {
                  UiUtil.showError("Sensor settings do not match! If both sensors are enabled the sensor\nmodels must be set as a pair, i.e., \"Internal - Channel A\" and \"Internal - Channel B\"\nCheck sensor models for channels 1 & 2.", "Unable to Save Sensors");
                  this.cancelButton.setEnabled(true);
                  return;
               }

               if(first.getModel() == GageModel.GAGE_DUAL_UNI_TILT_SENSOR_A && second.getModel() != GageModel.GAGE_DUAL_UNI_TILT_SENSOR_B) {
                  UiUtil.showError("Sensor settings do not match! If both sensors are enabled the sensor\nmodels must be set as a pair, i.e., \"61xx-1, Logger ChA\" and \"61xx-1, Logger ChB\"\nCheck sensor models for channels 1 & 2.", "Unable to Save Sensors");
                  this.cancelButton.setEnabled(true);
                  return;
               }
            }
         }

         boolean firstSensor = true;
         // The node's children are cleared and the explorer notified before the nodes are rebuilt
         // from the channel list.
         this.parentNode.removeAllChildren();
         ApplicationController.getMainWindow().getExplorer().nodeChanged((TreeNode)this.parentNode);
         int index = 0;

         FlaggedTreeNode node;
         while(true) {
            if(index >= this.channels.size()) {
               if(!deviceFoundForSensor) {
                  // When no channel is enabled, the first channel still gets a node, so the logger
                  // node keeps at least one child.
                  Sensor firstChannel = (Sensor)this.channels.get(0);
                  sensorNode = node = new FlaggedTreeNode(firstChannel);
                  this.parentNode.add(node);
               }
               break;
            }

            Sensor channel;
            // The creation date is read before replaceSensor and set back after it, so the channel
            // keeps the date it had whatever the replacement does.
            String dateCreated = (channel = (Sensor)this.channels.get(index)).getDateCreated();
            // firstSensor is true only for the first channel written in this loop.
            this.logger.replaceSensor(channel, firstSensor);
            firstSensor = false;
            channel.setDateCreated(dateCreated);
            channel.save();
            if(channel.isEnabled()) {
               deviceFoundForSensor = true;
               // sensorNode ends as the last enabled channel's node. For example, with channels 1
               // and 3 of 4 enabled, nodes are added for both and channel 3's is later passed to
               // addElement.
               sensorNode = node = new FlaggedTreeNode(channel);
               this.parentNode.add(node);
            }

            ++index;
         }
      } catch (NullPointerException nullPointerException) {
         String message = nullPointerException.getMessage() + ":\n" + Arrays.toString(nullPointerException.getStackTrace());
         UiUtil.showError(message, "Null Pointer Exception");
         this.log.error(message);
         StackTraceElement[] stackTrace = nullPointerException.getStackTrace();
         int length = stackTrace.length;

         for(int i = 0; i < length; ++i) {
            StackTraceElement element = stackTrace[i];
            this.log.error(element.toString());
         }

         this.cancelButton.setEnabled(true);
         return;
      } catch (ConfigParseException configException) {
         String message = "Program exception while saving sensors: " + configException.getMessage();
         UiUtil.showError(message, "Sensor Save Failure");
         this.log.debug(message);
         this.cancelButton.setEnabled(true);
         return;
      } catch (Exception exception) {
         String message = "Other exception while saving sensors: " + exception.getLocalizedMessage() + " -\n" + Arrays.toString(exception.getStackTrace());
         UiUtil.showError(message, "Sensor Save Failure");
         this.log.debug(message);
         this.cancelButton.setEnabled(true);
         return;
      }

      // Reached only after every channel was written, so the logger is flagged for upload only on
      // a full save.
      this.logger.setSettingsNeedUploading(true);
      if(sensorNode != null) {
         ConfigurationController.addElement(sensorNode);
      }

      // The dispatcher is removed before dispose. SaveRunnable then finds the dialog no longer
      // displayable and sets saved.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyDispatcher);
      this.dispose();
   }

   /**
    * Overwrites currentChannel's fields with the panel values and leaves the other channels in the
    * list untouched. The constructor and save both call it, so the current channel's edits reach
    * the object only through this method.
    */
   final void applyFieldsToChannel() {
      this.currentChannel.setName(this.typePanel.getSensorName());
      this.currentChannel.setDescription(this.typePanel.getDescription());
      this.currentChannel.setType(this.typePanel.getSensorType());
      this.currentChannel.setModel(this.typePanel.getSelectedModel());
      this.currentChannel.setEnabled(this.enabledCheckBox.isSelected());
      this.currentChannel.setLinear(this.sensorPanel.isLinear());
      this.currentChannel.setOutputCalcType(this.sensorPanel.getCalcMethod());
      this.currentChannel.setOffset(this.sensorPanel.getOffset());
      this.currentChannel.setGageFactor(this.sensorPanel.getGageFactor());
      this.currentChannel.setZeroReading(this.sensorPanel.getZeroReading());
      this.currentChannel.setMeasurementType(this.sensorPanel.getMeasurementType());
      this.currentChannel.setConversionFactor(this.sensorPanel.getFactor());
      this.currentChannel.setInputUnits(this.sensorPanel.getInputUnits());
      this.currentChannel.setOutputUnits(this.sensorPanel.getOutputUnits());
      this.currentChannel.setPolynomialCoefficientA(this.sensorPanel.getCoefficientA());
      this.currentChannel.setPolynomialCoefficientB(this.sensorPanel.getCoefficientB());
      this.currentChannel.setPolynomialCoefficientC(this.sensorPanel.getCoefficientC());
      this.currentChannel.setApplyTempCorrection(this.outputPanel.isCorrectionApplied());
      this.currentChannel.setInitialTemp(this.outputPanel.getInitialTemp());
      this.currentChannel.setTempFactor(this.outputPanel.getThermalFactor());
      this.currentChannel.setConvertTempToFahrenheit(this.outputPanel.isFahrenheit());
      Sensor channel = this.currentChannel;
      ProbeType thermistorType = this.outputPanel.getThermistorType();
      // The thermistor type is assigned straight to the channel's thermType field.
      channel.thermType = thermistorType;
   }

   // Converts every channel's initial temperature between Celsius and Fahrenheit.
   @Override
   public final void setActive(boolean fahrenheit) {
      // To Fahrenheit: t * 1.8 + 32. To Celsius: (t - 32) * 5/9. For example, 20 becomes 68 and 68
      // becomes 20.
      double scale = 1.8D;
      double offsetBefore = 0.0D;
      double offsetAfter = 32.0D;
      if(!fahrenheit) {
         scale = 0.5555555555555556D;
         offsetBefore = 32.0D;
         offsetAfter = 0.0D;
      }

      Iterator channelIterator = this.channels.iterator();

      while(channelIterator.hasNext()) {
         Sensor channel = (Sensor)channelIterator.next();
         // Channels already in the requested unit are skipped, so repeating a call with the same
         // flag converts nothing twice.
         if(channel.isConvertTempToFahrenheit() == fahrenheit) continue;
         channel.setConvertTempToFahrenheit(fahrenheit);
         double initialTemp = channel.getInitialTemp();
         channel.setInitialTemp((initialTemp - offsetBefore) * scale + offsetAfter);
      }

   }
}
