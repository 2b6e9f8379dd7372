/*
 * Closes the battery status dialog when an action event with the command "Exit" arrives; it
 * ignores any other command.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener
{
  private BatteryStatusDialog frame;

  ExitActionListener(BatteryStatusDialog theFrame)
  { this.frame = theFrame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    if (ae.getActionCommand().equals("Exit"))
    {
      this.frame.dispose();
    }
  }
} //end of class ExitActionListener
