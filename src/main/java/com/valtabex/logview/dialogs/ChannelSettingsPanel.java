/*
 * Builds a grid with one row per datalogger sensor, showing its current zero reading and initial
 * temperature beside editable proposed values and a Set checkbox. The constructor creates a
 * ChannelRow for each sensor in getSensors() order, then lays out two header rows followed by the
 * channel rows. Other code reaches rows by zero-based index. The worker fills the proposed fields
 * through the setters, and the dialog's save reads them back through the getters, which warn and
 * throw InvalidReadingException on text that will not parse.
 */
package com.valtabex.logview.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.OutputCalcMethod;
import com.valtabex.logview.chart.layout.UiUtil;

/**
 * Panel listing current and proposed zero reading settings per channel.
 */
final class ChannelSettingsPanel extends LoggedPanel {


   // Counter for row addition to the panel.
   private int row = 2;

   /**
    * ChannelRow objects in sensor order, where index 0 is shown as Channel #1. The dialog also
    * scans this list to check whether any channel is enabled.
    */
   ArrayList channels = new ArrayList();

   /**
    * Starts at 50 and grows by 30 per sensor. With 4 sensors it reaches 170, the panel asks for
    * 160 pixels, and the dialog adds 300 to the full 170.
    */
   private int totalHeight = 50;

   ChannelSettingsPanel(ZeroReadingDialog parent) {
      super();
      this.setBorder(BorderFactory.createEtchedBorder());
      this.setLayout(new GridBagLayout());
      Iterator i = parent.datalogger.getConfig().getSensors().iterator();
      ChannelRow channel = null;
      for (Iterator j = i; j.hasNext(); ) {
         Sensor s = (Sensor) j.next();
         // A row is editable only when the sensor is enabled and its output calc type is not
         // DIGITS_ONLY. Any other sensor gets a locked row.
         channel = new ChannelRow(
               s.getZeroReading(), s.getInitialTemp(), s.isEnabled() &&
               s.getOutputCalcType() != OutputCalcMethod.DIGITS_ONLY);
         channels.add(channel);
         this.totalHeight += 30;
      }
      this.setPreferredSize(new Dimension(550, totalHeight - 10));

      // Rows 0 and 1 hold the group titles and the column titles, which is why channel rows start
      // at gridy 2.
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = 1;
      c.gridy = 0;
      // Each group title spans two columns: Current over columns 1 and 2, Proposed over columns 3
      // and 4. Column 0 holds the channel labels and column 5 the Set boxes.
      c.gridwidth = 2;
      c.insets = new Insets(0, 20, 0, 1);
      this.add(new JLabel(" Current Settings"), c);
      c.gridx = 3;
      this.add(new JLabel(" Proposed Settings"),c);

      c.fill = GridBagConstraints.HORIZONTAL;         
      c.gridx = 1;
      c.gridy = 1;
      c.gridwidth = 1;
      c.ipadx = 10;
      c.ipady = 5;
      c.insets.right = 1;
      c.insets.left = 20;
      this.add(new JLabel(" Zero Reading"), c);
      c.gridx = 2;
      c.insets.right = 1;
      c.insets.left = 1;
      this.add(new JLabel(" Initial Temperature"), c);
      c.gridx = 3;
      c.insets.right = 1;
      c.insets.left = 20;
      this.add(new JLabel(" Zero Reading"), c);
      c.gridx = 4;
      c.insets.right = 1;
      c.insets.left = 1;
      this.add(new JLabel(" Initial Temperature"), c);
      c.gridx = 5;
      this.add(new JLabel(" Set"), c);

      // Labels are numbered from 1 while list indexes start at 0.
      int channelNum = 1;
      for (Iterator j = channels.iterator(); j.hasNext();) {
         channel = (ChannelRow) j.next();
         c.gridx = 0;
         c.gridy = row;
         String channelText = "Channel #" + channelNum++;
         JLabel label = new JLabel(channelText);
         // A red label marks a channel whose row cannot be edited.
         if (!channel.enabled) {
            label.setForeground(Color.red);
         }
         this.add(label, c);
         c.gridx = 1;
         c.gridy = row;
         channel.currentZeroField.setPreferredSize(new Dimension(100, 12));
         this.add(channel.currentZeroField, c);
         c.gridx = 2;
         channel.currentTempField.setPreferredSize(new Dimension(75, 12));
         this.add(channel.currentTempField, c);
         c.gridx = 3;
         // Only the proposed zero column gets a 10-pixel left inset. It is put back to 1 at once,
         // so every other column in the channel rows keeps 1.
         c.insets.left = 10;
         channel.proposedZeroField.setPreferredSize(new Dimension(100, 12));
         this.add(channel.proposedZeroField, c);
         c.gridx = 4;
         c.insets.left = 1;
         channel.proposedTempField.setPreferredSize(new Dimension(50, 12));
         this.add(channel.proposedTempField, c);
         c.gridx = 5;
         this.add(channel.setBox, c);
         row++;
      }
   }

   /**
    * Returns whether or not the channel's Set box is checked.
    *
    * @param index channel index
    * @return true if the channel is selected
    */
   public final boolean isChannelSelected(int index) {
      // The index is zero-based in sensor order. A disabled row's box starts unchecked and cannot
      // be toggled, so it always reports false here.
      ChannelRow channel = (ChannelRow) channels.get(index);
      return channel.setBox.isSelected();
   }

   /**
    * Returns the zero reading from the field
    *
    * @param index channel index
    * @return the proposed zero reading
    * @throws com.valtabex.logview.dialogs.InvalidReadingException
    */
   public final double getZeroReading(int index) throws InvalidReadingException {
      double reading = 0.0;
      ChannelRow channel = (ChannelRow) channels.get(index);
      try {
         String text = channel.proposedZeroField.getText();
         // Surrounding spaces are trimmed. An empty field fails to parse like any other
         // non-number, so the user sees a warning with the 1-based channel number and the caller
         // gets InvalidReadingException.
         reading = Double.parseDouble(text.trim());
      } catch (NumberFormatException e) {
         UiUtil.showWarning(
               "Invalid zero reading value entered for Channel " + (index + 1),
               "Data entry error");
         throw new InvalidReadingException();
      }
      return reading;
   }

   /**
    * Stores the raw text as given. Nothing is parsed until a save reads the field back.
    */
   public final void setZeroReading(int index, String val) {
      ChannelRow channel = (ChannelRow) channels.get(index);
      channel.proposedZeroField.setText(val);
   }

   public final void setInitialTemperature(int index, String val) {
      ChannelRow channel = (ChannelRow) channels.get(index);
      channel.proposedTempField.setText(val);
   }

   public final Double getInitialTemperature(int index)
   throws InvalidReadingException {
      double initTemp = 0.0;
      ChannelRow channel = (ChannelRow) channels.get(index);
      try {
         String temp = channel.proposedTempField.getText().trim();
         // Any text containing "---" is returned as -99.9 instead of being parsed, so it passes
         // validation.
         if (temp.contains("---")) {
            initTemp = -99.9;
         } else {
            initTemp = Double.parseDouble(temp);
         }
      } catch (NumberFormatException e) {
         UiUtil.showWarning(
               "Invalid initial temp value entered for Channel " + (index + 1),
               "Data entry error");
         throw new InvalidReadingException();
      }
      return initTemp;
   }

   /**
    * Height before the 10-pixel trim, which the dialog uses to size itself.
    */
   public final int getTotalHeight() {
      return totalHeight;
   }
}
