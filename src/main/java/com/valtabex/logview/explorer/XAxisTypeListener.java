/*
 * Stores the chosen x-axis type in PlotPanel.domainAxis, clears the current chart, builds a chart
 * of the matching kind, and refreshes the legend.
 */
package com.valtabex.logview.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Listener for the x axis time type combobox selection.  
 */
final class XAxisTypeListener
  implements ActionListener
{
  private PlotPanel owner;

  XAxisTypeListener(final PlotPanel instance)
  {
    this.owner = instance;
  }

  @Override
  public final void actionPerformed(final ActionEvent event)
  {
    PlotPanel.domainAxis = (String)((JComboBox)event.getSource()).getSelectedItem();
    PlotPanel.chart = null;
    // Only Actual Time and Array Sequence call a chart builder; the three elapsed-time branches
    // call none, unlike XAxisSelectListener, which builds a sequence chart for anything but Actual
    // Time.
    if (PlotPanel.domainAxis.equals("Actual Time"))
    {
      PlotPanel.buildTimeChart(this.owner, PlotPanel.dataModel, PlotPanel.isMultiSensorEnabled());
    }
    else if (PlotPanel.domainAxis.equals("Array Sequence"))
    {
      PlotPanel.buildSequenceChart(this.owner, PlotPanel.dataModel);
    }
    else if (PlotPanel.domainAxis.equals("Elapsed Days"))
    {
      
    }
    else if (PlotPanel.domainAxis.equals("Elapsed Minutes"))
    {
      
    }
    else if (PlotPanel.domainAxis.equals("Elapsed Seconds"))
    {
      
    }
    // Runs whatever type was chosen.
    this.owner.updateLegend();
  }
}
