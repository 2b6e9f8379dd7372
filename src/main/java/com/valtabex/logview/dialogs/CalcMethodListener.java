/*
 * Reacts to changes of the sensor output calculation combo on a ConversionPanel. Choosing the
 * digits-only entry disables the zero reading and gage factor fields and resets the units to
 * defaults with the unit combos locked. Any other entry re-enables those fields and restores the
 * sensor's own units with the combos unlocked.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalcMethodListener implements ActionListener
{

   /**
    * Inner instance <code>ConversionPanel</code> object.
    */
   private ConversionPanel panel;

   /**
    * Constructor.
    * @param newPanel the parent <code>ConversionPanel</code> object
    */
   CalcMethodListener(final ConversionPanel newPanel)
   {
      this.panel = newPanel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      {
         final ConversionPanel panel = this.panel;

         // Index 3 is OutputCalcMethod.DIGITS_ONLY
         if (3 == panel.calcMethodCombo.getSelectedIndex()){
            panel.zeroReadingField.setEnabled(false);
            panel.gageFactorField.setEnabled(false);
	    panel.applyUnits(true, false);
	 }
         
	 else{
            panel.zeroReadingField.setEnabled(true);
            panel.gageFactorField.setEnabled(true);
	    panel.applyUnits(false, true);
	 }
      }
   }

}
