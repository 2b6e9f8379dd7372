/*
 * Mouse-motion listener with no behaviour, used to swallow motion events on a component.
 */
package com.valtabex.logview.chart.layout;

import java.awt.event.MouseMotionAdapter;

final class BlockingMouseMotionAdapter extends MouseMotionAdapter { }
