/*
 * Closes the wizard on Cancel without further device work, leaving no logger for callers.
 */
package com.valtabex.logview.dialogs;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WizardCancelListener implements ActionListener
{
  private FindDataloggerWizard wizard;
  WizardCancelListener(FindDataloggerWizard w)
  {
    wizard = w;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Clearing logger makes getLogger return null.
    wizard.logger = null;
    wizard.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    wizard.dispose();
  }

}
