/*
 * Builds one comparison view for SensorDialog. The constructor snapshots the shown sensor's saved
 * values, then calls the dialog's getSensorSettings to load the logger's values into the dialog's
 * fields. It then adds rows through two addRow overloads, one numeric and one text, both handing
 * off to FormPanel's addTripleRow. SensorDialog builds a new instance each time the shown sensor
 * changes.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.explorer.FormPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Two-column comparison of the dialog's shown sensor: saved configuration on the left, values
 * SensorDialog read from the logger on the right. Any differing pair is shown in red on both
 * sides.
 */
final class SensorSettingsPanel extends FormPanel {
   public SensorSettingsPanel(SensorDialog dialog, DataLogger dataLogger) {
      // All saved values come from the shown sensor, which must be non-null. They are read
      // before the logger query below.
      Integer channelNumber = dialog.sensor.getChannelNumber();
      Boolean savedEnabled = dialog.sensor.isEnabled();
      Boolean linear = dialog.sensor.isLinear();
      Double zeroReading = dialog.sensor.getZeroReading();
      Double gageFactor = dialog.sensor.getGageFactor();
      Double offset = dialog.sensor.getOffset();
      Double polynomialA = dialog.sensor.getPolynomialCoefficientA();
      Double polynomialB = dialog.sensor.getPolynomialCoefficientB();
      Double polynomialC = dialog.sensor.getPolynomialCoefficientC();
      String thermistorType = dialog.sensor.thermType.toString();
      String gageType = dialog.sensor.getType().toString();
      this.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = 3;
      constraints.anchor = 23;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.ipadx = 10;
      this.addTripleRow(constraints, this, "Category", this.createLabel("Saved configuration:"), this.createLabel("Sensor settings:"));
      ++this.rowIndex;
      ++this.rowIndex;
      // This must run before the dialog fields are read below. It fills enabled, the factor fields
      // and gageType for the channel whose index matches the shown sensor's index. Its returned
      // list is not used here.
      dialog.getSensorSettings();
      // A heading row for the channel. Both sides are "", so it is never coloured.
      this.addRow(constraints, this, "Channel " + channelNumber, "", "");
      // Multi-channel models compare the saved enabled flag with the logger's. For LC2 and LC1
      // both sides are the fixed text "true".
      if(dataLogger.getModel() != LoggerModel.LC2 && dataLogger.getModel() != LoggerModel.LC1) {
         // dialog.enabled has no initial value. It is set only when getSensorSettings reaches the
         // shown sensor's channel, and if it is still null, booleanValue() below throws
         // NullPointerException.
         java.lang.Boolean loggerEnabled = dialog.enabled;
         JLabel savedLabel = new JLabel(Boolean.toString(savedEnabled.booleanValue()));
         JLabel loggerLabel = new JLabel(Boolean.toString(loggerEnabled.booleanValue()));
         if(savedEnabled != loggerEnabled) {
            savedLabel.setForeground(Color.RED);
            loggerLabel.setForeground(Color.RED);
         }

         this.addTripleRow(constraints, this, "Enabled: ", savedLabel, loggerLabel);
      } else {
         this.addRow(constraints, this, "Enabled: ", "true", "true");
      }

      // A linear sensor compares zero reading, gage factor and offset. Any other sensor compares
      // the three polynomial coefficients. Only one set of three rows appears.
      if(linear.booleanValue()) {
         this.addRow(constraints, this, "Zero Reading: ", zeroReading.doubleValue(), dialog.zeroReading.doubleValue());
         this.addRow(constraints, this, "Gage Factor: ", gageFactor.doubleValue(), dialog.gageFactor.doubleValue());
         this.addRow(constraints, this, "Offset: ", offset.doubleValue(), dialog.offset.doubleValue());
      } else {
         this.addRow(constraints, this, "Polynomial A: ", polynomialA.doubleValue(), dialog.polynomialA.doubleValue());
         this.addRow(constraints, this, "Polynomial B: ", polynomialB.doubleValue(), dialog.polynomialB.doubleValue());
         this.addRow(constraints, this, "Polynomial C: ", polynomialC.doubleValue(), dialog.polynomialC.doubleValue());
      }

      this.addRow(constraints, this, "Thermistor Type: ", thermistorType, dialog.thermistorType);
      // The logger side is the text getSensorSettings picked from the channel id. An id outside
      // its handled set leaves the earlier text, which starts as "".
      this.addRow(constraints, this, "Gage Type: ", gageType, dialog.gageType);
   }

   /**
    * Compares with exact double equality. 2.5 against 2.50 matches. 0.1 + 0.2 against 0.3 differs
    * and turns red. NaN never equals itself, so a NaN pair is always red.
    */
   private void addRow(GridBagConstraints constraints, JPanel panel, String caption, double savedValue, double loggerValue) {
      JLabel savedLabel = new JLabel(Double.toString(savedValue));
      JLabel loggerLabel = new JLabel(Double.toString(loggerValue));
      if(savedValue != loggerValue) {
         savedLabel.setForeground(Color.RED);
         loggerLabel.setForeground(Color.RED);
      }

      this.addTripleRow(constraints, panel, caption, savedLabel, loggerLabel);
   }

   /**
    * A null savedValue throws NullPointerException at equals. Comparison is case-sensitive, so
    * "MEMS" against "mems" turns red.
    */
   private void addRow(GridBagConstraints constraints, JPanel panel, String caption, String savedValue, String loggerValue) {
      JLabel savedLabel = new JLabel(savedValue);
      JLabel loggerLabel = new JLabel(loggerValue);
      if(!savedValue.equals(loggerValue)) {
         savedLabel.setForeground(Color.RED);
         loggerLabel.setForeground(Color.RED);
      }

      this.addTripleRow(constraints, panel, caption, savedLabel, loggerLabel);
   }
}
