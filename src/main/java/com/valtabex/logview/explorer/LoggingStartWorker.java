/*
 * Switches the application into the logging state off the event thread. The start toggle is
 * disabled while the configured datalogger is checked, and only a logger reporting pending data
 * moves the state to LOGGING and enables and presses the monitor button.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.LoggingState;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.controler.ConfigurationController;

import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

/**
 * Starts logging in the background and, on success, switches the
 * start button to a stop button and presses the monitor button.
 */
final class LoggingStartWorker
  extends SwingWorker
{
  private MainWindow owner;

  LoggingStartWorker(final MainWindow instance)
  {
    this.owner = instance;
  }

  @Override
  protected final void done()
  {
  }

  @Override
  protected final Object doInBackground()
  {
    DataLogger config = ConfigurationController.getConfig();
    final JToggleButton button = (JToggleButton)this.owner.toolBar.getButton(MenuCommand.START_LOGGING);
    // Disabling first keeps the toggle from being pressed again until the check below finishes.
    button.setEnabled(false);
    // With no pending data the state, tooltip and text stay as they were, and the button is only
    // re-enabled.
    if (config.hasPendingData())
    {
      this.owner.statusBar.setMessage("");
      this.owner.statusBar.appendMessage("Logging started");
      MainWindow.setAppState(LoggingState.LOGGING);
      button.setToolTipText("Stop logging");
      button.setText("<html><center>Stop<br>Logging</center></html>");
      this.owner.toolBar.enableButton(MenuCommand.MONITOR);
      this.owner.toolBar.pressButton(MenuCommand.MONITOR);
    }
    button.setEnabled(true);
    // The result carries nothing; done() is empty and never reads it.
    return "";
  }
}
