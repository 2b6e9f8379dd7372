/*
 * Turns each mouse press on the chart into a chart-properties edit followed by a reload of those
 * properties into PlotPanel; clicks, releases, enter and exit events do nothing.
 */
package com.valtabex.logview.explorer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class ChartMouseListener
  implements MouseListener
{
  private PlotPanel owner;

  ChartMouseListener(final PlotPanel instance)
  {
    this.owner = instance;
  }

  @Override
  public final void mouseClicked(final MouseEvent e)
  {

  }

  @Override
  public final void mousePressed(final MouseEvent e)
  {
    // chartPanel is static and null until a chart exists, so presses before then are ignored.
    if (PlotPanel.chartPanel != null)
    {
      PlotPanel.chartPanel.doEditChartProperties();
      PlotPanel.readChartProperties();
    }
  }

  @Override
  public final void mouseReleased(final MouseEvent e)
  {

  }

  @Override
  public final void mouseEntered(final MouseEvent e)
  {

  }

  @Override
  public final void mouseExited(final MouseEvent e)
  {

  }
}
