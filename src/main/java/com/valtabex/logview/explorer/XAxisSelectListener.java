/*
 * Stores the chosen combo item as the y2 column and rebuilds the chart for the current domain
 * axis.
 */
package com.valtabex.logview.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class XAxisSelectListener
  implements ActionListener
{
  private PlotPanel owner;

  XAxisSelectListener(final PlotPanel instance)
  {
    this.owner = instance;
  }

  @Override
  public final void actionPerformed(final ActionEvent event)
  {
    // SeriesSelectListener sets ready while it refills y2Combo, so events from that refill are
    // dropped; it clears the flag before its final selection, which then causes one rebuild.
    if (this.owner.ready) 
    {
      return;
    }
    PlotPanel.y2Column = (String)((JComboBox)event.getSource()).getSelectedItem();     

    PlotPanel.chart = PlotPanel.chartPanel.getChart();
    PlotPanel.chart = null;
    
    // Any domain other than Actual Time builds a sequence chart.
    if (PlotPanel.domainAxis.equals("Actual Time"))
    {
      PlotPanel.buildTimeChart(this.owner, PlotPanel.dataModel, PlotPanel.isMultiSensorEnabled());
    }
    else
    {
      PlotPanel.buildSequenceChart(this.owner, PlotPanel.dataModel);
    }
    this.owner.updateLegend();
  }
}
