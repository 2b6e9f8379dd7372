/*
 * Reloads the panel's unit option lists whenever a different measurement is chosen. It passes the
 * selected TransducerType to ConversionPanel.loadUnitOptions, which discards the previous unit
 * selections.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.datalogger.TransducerType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MeasurementListener implements ActionListener
{

   /**
    * Inner instance <code>ConversionPanel</code> object.
    */
   private ConversionPanel panel;

   /**
    * Constructor.
    * @param newPanel the parent <code>ConversionPanel</code> object
    */
   MeasurementListener(final ConversionPanel newPanel)
   {
      this.panel = newPanel;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      // The cast relies on the combo holding TransducerType values.
      this.panel.loadUnitOptions((TransducerType)this.panel.measurementCombo.getSelectedItem());
   }

}
