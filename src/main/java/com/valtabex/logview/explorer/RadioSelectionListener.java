/*
 * Stores the label of the newly selected legend-position menu item in PlotPanel, then repositions
 * and redraws the legend.
 */
package com.valtabex.logview.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButtonMenuItem;

final class RadioSelectionListener
  implements ItemListener
{
  private PlotPanel owner;

  RadioSelectionListener(final PlotPanel instance)
  {
    this.owner = instance;
  }

  @Override
  public final void itemStateChanged(final ItemEvent event)
  {
    // 2 is ItemEvent.DESELECTED, so the item losing selection does not cause a second update.
    if (event.getStateChange() != 2) 
    {
      PlotPanel.legendPositionName = ((JRadioButtonMenuItem)event.getItem()).getText();
      this.owner.updateLegendPosition();
      this.owner.updateLegend();    
    }
  }
}
