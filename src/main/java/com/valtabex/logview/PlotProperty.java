/*
 * Lists plot setting names, plus a separate INVALID member.
 */
package com.valtabex.logview;

public enum PlotProperty {
  SHOW_TEMP_GAGE,
  PLOT_DOMAIN_AXIS,
  PLOT_RANGE_AXIS1,
  PLOT_RANGE_AXIS2,
  PLOT_ZOOM_RANGE,
  LEGEND_BOX_POS,
  
  INVALID
}
