/*
 * Closes the help dialog it was built with when its button fires, by disposing that dialog's
 * window.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener
{
  private HelpDialog dialog = null;

  DismissListener(HelpDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.dialog.dispose();
  }
}
