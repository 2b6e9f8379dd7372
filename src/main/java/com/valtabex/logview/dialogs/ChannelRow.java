/*
 * Holds the Swing widgets for one channel row of the zero reading grid: read-only current zero
 * reading and initial temperature, editable proposed values, and a Set checkbox.
 */
package com.valtabex.logview.dialogs;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

final class ChannelRow {

   JTextField currentZeroField;
   JTextField currentTempField;
   JTextField proposedZeroField;
   JTextField proposedTempField;
   JCheckBox setBox = new JCheckBox();
   boolean enabled;

   /**
    * Proposed fields start empty. When b is false, the proposed fields and the Set box are
    * disabled and the box stays unchecked. When b is true, the box starts checked, so the row is
    * included in a save unless the user clears it.
    */
   ChannelRow(double zeroReading, double initialTemp, boolean b) {
      enabled = b;
      currentZeroField = new JTextField(Double.toString(zeroReading));
      currentTempField = new JTextField(Double.toString(initialTemp));
      proposedZeroField = new JTextField();
      proposedTempField = new JTextField();
      currentZeroField.setEditable(false);
      currentTempField.setEditable(false);
      if (!enabled) {
         proposedTempField.setEnabled(false);
         proposedZeroField.setEnabled(false);
         setBox.setEnabled(false);
      } else {
         setBox.setSelected(true);
      }
   }

   public final boolean isEnabled() {
      return enabled;
   }
}
