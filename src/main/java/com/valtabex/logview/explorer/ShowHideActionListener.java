/*
 * Toggles legend visibility from a single menu item whose label names the next action, then
 * repositions and redraws the legend and refreshes the chart panel.
 */
package com.valtabex.logview.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class ShowHideActionListener
  implements ActionListener
{
  private PlotPanel owner;

  ShowHideActionListener(final PlotPanel instance)
  {
    this.owner = instance;
  }

  @Override
  public final void actionPerformed(final ActionEvent event)
  {
    // The label decides the new state: clicking "Show" sets legendVisible true and relabels the
    // item "Hide", and the reverse.
    PlotPanel.legendVisible = ((JMenuItem)event.getSource()).getText().equalsIgnoreCase("Show");
    ((JMenuItem)event.getSource()).setText(PlotPanel.legendVisible ? "Hide" : "Show");
    
    this.owner.updateLegendPosition();
    this.owner.updateLegend();
    PlotPanel.chartPanel.updateUI();
  }
}
