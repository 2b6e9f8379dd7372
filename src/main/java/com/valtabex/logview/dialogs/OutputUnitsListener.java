/*
 * Recomputes a ConversionPanel's conversion factor when its output unit changes. It takes the
 * selected input and output units, substituting the units of the first conversion for the
 * measurement when either is missing. It then copies the factor of the first conversion matching
 * the measurement and both units into the factor field, and forwards that text to the parent
 * dialog when there is one. Unlike InputUnitsListener, it leaves the unit lists untouched.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;
import com.valtabex.logview.util.UnitConversion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OutputUnitsListener implements ActionListener
{

   /**
    * Inner instance <code>ConversionPanel</code> object.
    */
   private ConversionPanel panel;

   /**
    * Constructor.
    * @param newPanel the parent <code>ConversionPanel</code> object
    */
   OutputUnitsListener(final ConversionPanel newPanel)
   {
      this.panel = newPanel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      final ConversionPanel panel = this.panel;

      Unit inputUnits = (Unit)panel.inputUnitsModel.getSelectedItem();
      final TransducerType measurement = (TransducerType)panel.measurementCombo.getSelectedItem();

      // Both fallbacks take the first conversion for the measurement, so if both selections are
      // empty the pair is that conversion's own from and to units.
      if (inputUnits == null) {
         for(final UnitConversion convert : WorkspaceManager.getInstance().getConversions()) {
            if (convert.getQuantity() == measurement) {
               inputUnits = convert.getFrom();
               break;
            }
         }
      }
      Unit outputUnits = (Unit)panel.outputUnitsModel.getSelectedItem();
      if (outputUnits == null) {
         for(final UnitConversion convert : WorkspaceManager.getInstance().getConversions()) {
            if (convert.getQuantity() == measurement) {
               outputUnits = convert.getTo();
               break;
            }
         }
      }
      
      // When no conversion matches, the previous factor text stays in place.
      for (final UnitConversion convert : WorkspaceManager.getInstance().getConversions())
      {
         if ((convert.getQuantity() == measurement) &&
             (inputUnits == convert.getFrom()) && (outputUnits == convert.getTo()))
         {
            panel.factorField.setText(Double.toString(convert.getFactor()));
            panel.log.debug("Set conversion factor to: " + panel.factorField.getText());
            break;
         }
      }
      
         // Runs even when the factor did not change, and requires the dialog to be a
         // SensorSettingsDialog2.
         if (this.panel.parentDialog != null)
         {
            ((SensorSettingsDialog2)this.panel.parentDialog).applyValue(
                     this.panel, this.panel.factorField.getText());
         }
   }
}
