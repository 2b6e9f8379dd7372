/*
 * Timer callback for ComboTipListener: hides the tip field, clears the showing flag and stops the
 * timer, so the timer fires once.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TipHideAction extends AbstractAction {
  private ComboTipListener owner;

  TipHideAction(ComboTipListener listener) {
    owner = listener;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.tipField.setVisible(false);
    owner.showing = false;
    owner.hideTimer.stop();
  }
}
