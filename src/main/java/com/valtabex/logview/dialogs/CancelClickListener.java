/*
 * Hides the modal comparison dialog on Cancel, so its constructor returns without merging or
 * moving any datalogger.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelClickListener implements ActionListener
{
  private ProjectCompareDialog dialog = null;
  
  CancelClickListener(ProjectCompareDialog paramProjectCompareDialog)
  {
    this.dialog = paramProjectCompareDialog;
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
	dialog.setVisible(false);
  }
}
