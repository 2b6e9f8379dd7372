package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the <code>ZeroReadingDialog</code> to which this
 * listener is added.
 */
final class ZeroReadingCancelListener implements ActionListener {

   /**
    * The dialog for which this listener is responsible. 
    */
   private ZeroReadingDialog dialog;

   /**
    * Constructs a new ZeroReadingCancelListener object. 
    * 
    * @param dialog Zero reading dialog associated with this listener.
    */
   ZeroReadingCancelListener(ZeroReadingDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Called whenever the user clicks the Cancel button to close 
    * the associated dialog.
    *
    * @param event Specific event that occurred.
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      // Proposed values are discarded; only Save writes the config.
      dialog.dispose();
   }

}
