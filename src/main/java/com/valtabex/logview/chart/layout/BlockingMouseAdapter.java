package com.valtabex.logview.chart.layout;

import java.awt.event.MouseAdapter;

/**
 * Use this to block all mouse events, by adding as mouse listener to target component.
 */
final class BlockingMouseAdapter extends MouseAdapter { }
