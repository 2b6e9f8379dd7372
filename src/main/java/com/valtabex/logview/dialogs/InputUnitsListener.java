/*
 * Runs when the input unit changes on a ConversionPanel. It first rebuilds the output unit list
 * from the workspace conversions that share the panel's measurement and the new input unit, and
 * selects the first of them. It then finds the conversion for the chosen input and output pair and
 * writes its factor into the panel's factor field. When the panel sits in a dialog, it also hands
 * that text to the dialog.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;
import com.valtabex.logview.util.UnitConversion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputUnitsListener implements ActionListener
{

   /**
    * Inner instance <code>ConversionPanel</code> object.
    */
   private ConversionPanel panel;

   /**
    * Constructor.
    * @param newPanel the parent <code>ConversionPanel</code> object
    */
   InputUnitsListener(final ConversionPanel newPanel)
   {
      this.panel = newPanel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      // Update the output units model
      {
         final ConversionPanel panel = this.panel;

         // Clearing first means units that were valid only for the previous input do not linger.
         panel.outputUnitsModel.removeAllElements();

         final Unit inputUnits = (Unit)panel.inputUnitsModel.getSelectedItem();
         final TransducerType measurement = (TransducerType)panel.measurementCombo.getSelectedItem();

         // Holds the first distinct to-unit added. It stays null if nothing matches, and selecting
         // null clears the output selection. Example: for input mV with conversions to mm and in,
         // mm is selected.
         Unit firstOutput = null;
		
         for (final UnitConversion convert : WorkspaceManager.getInstance().getConversions())
         {
            if ((convert.getQuantity() == measurement) && (inputUnits == convert.getFrom()))
            {
               //Remember the first output unit that matches the input
                if (panel.outputUnitsModel.getIndexOf(convert.getTo()) < 0)
                {
                   if (firstOutput== null)
                       firstOutput =convert.getTo();
                   
                   panel.outputUnitsModel.addElement(convert.getTo());
                }
            }
         }
         //Select the first output unit found
         panel.outputUnitsModel.setSelectedItem(firstOutput);
      }
      // Update the conversion factor
      {
         final ConversionPanel panel = this.panel;
	 
	 Unit inputUnits = (Unit)panel.inputUnitsModel.getSelectedItem();
         final TransducerType measurement = (TransducerType)panel.measurementCombo.getSelectedItem();
	 // With no input selected, this falls back to the from-unit of the first conversion for the
	 // measurement. The output fallback below takes the to-unit of that same conversion, so the
	 // pair still matches.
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
	 
	 // The first conversion matching the measurement and both units wins; with no match the factor
	 // text is left unchanged.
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
         
         // Requires the dialog to be a SensorSettingsDialog2, and runs whether or not a factor was
         // found.
         if (this.panel.parentDialog != null)
         {
            ((SensorSettingsDialog2)this.panel.parentDialog).applyValue(
                     this.panel, this.panel.factorField.getText());
         }
      }
   }

}
