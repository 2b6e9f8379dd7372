package com.valtabex.logview.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Listener for y1 series combo box selections.  
 */
final class SeriesSelectListener
  implements ActionListener
{
  private PlotPanel owner;

  SeriesSelectListener(final PlotPanel instance)
  {
    this.owner = instance;
  }

  @Override
  public final void actionPerformed(final ActionEvent event)
  {
    // While ready is true, XAxisSelectListener returns early, so repopulating the y2 combo does
    // not rebuild the chart. It is cleared before the final selection is applied.
    this.owner.ready = true;
    PlotPanel.y1Column = (String)((JComboBox)event.getSource()).getSelectedItem();     
    this.owner.populateY2Combo(PlotPanel.dataModel);  

    // If the y1 series is also the current y2 series, fall back to the first y2 item.
    if (PlotPanel.y1Column.equalsIgnoreCase(PlotPanel.y2Column))
    {
      PlotPanel.y2Column = (String)this.owner.y2Combo.getItemAt(0);
    }
    
    this.owner.ready = false;
    this.owner.y2Combo.setSelectedItem(PlotPanel.y2Column);
  }
}
