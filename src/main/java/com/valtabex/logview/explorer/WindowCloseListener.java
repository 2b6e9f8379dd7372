/*
 * On window close, saves plot settings, stops monitoring if it is active on a ready datalogger,
 * and exits the application.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener
  extends WindowAdapter  
{
  private MainWindow owner;

  WindowCloseListener(final MainWindow instance)
  {
    this.owner = instance;
  }

  @Override
  public final void windowClosing(final WindowEvent event)
  {
    // Saved before any check, so settings persist even with no datalogger configured.
    PlotPanel.saveSettings();
    DataLogger dataloggerConfig;
    if ((dataloggerConfig = ConfigurationController.getConfig()) != null && 
      dataloggerConfig.isReady())
    {
      if (MainWindow.getAppState() == LoggingState.MONITORING)
      {
        this.owner.stopMonitoring();
      } 
    }
    // Reached on every path, including a null or not-ready configuration.
    ApplicationController.getInstance().exit();
  }
}
