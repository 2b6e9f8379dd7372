/*
 * Serves the help icon of a ConversionPanel. Hovering switches the panel's cursor to a hand and
 * back again. Releasing the mouse shows a HelpDialog explaining why the sign of the sensor output
 * calculation matters. The panel's parent dialog, if any, is hidden while that HelpDialog is
 * constructed and shown again afterwards.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class NoteMouseListener implements MouseListener
{
   /**
    * The ConversionPanel whose help icon this listener serves.
    */

   private ConversionPanel panel; 	
   /**
    * Generate a mouse listener for the help icon of the given panel.
    *
    * @param panel The owning ConversionPanel object
    */
   public NoteMouseListener(final ConversionPanel panel) 
   {
      this.panel = panel; 
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public final void mousePressed(final MouseEvent event) 
   {
      new StringBuilder("Mouse pressed; # of clicks: ").append(event.getClickCount());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void mouseReleased(final MouseEvent event) 
   {
      // Help opens on mouse release, not on click. The note text is rebuilt on every release and
      // passed to the HelpDialog together with a title and a topic key.
      final String CALCULATION_NOTE = 
	 "<HTML><b>NOTE:</b>&nbsp;&nbsp;LogView needs to know this information to adjust for possible sign mismatches between the logger and the sensor." + 
	 "<br>Please consult your calibration sheet to determine if the output, in engineering units, is calculated as " +
	 "G(R<sub>0</sub> - R<sub>1</sub>) or G(R<sub>1</sub> - R<sub>0</sub>)." + 
	 "<br><br>Please refer to the online help section, \"Measurements->Linear Coefficients\", for more information.";

      //Hide the parent dialog while the message dialog is shown
      if (this.panel.parentDialog != null)
      {
         this.panel.parentDialog.setVisible(false);
      }
     
      new HelpDialog(ApplicationController.getMainWindow(),
			 "Output method calculation",
			 CALCULATION_NOTE,
			 "measurements.linearcoeffs");

      // The parent dialog is shown again once the HelpDialog constructor returns.
      if (this.panel.parentDialog != null)
      {
         this.panel.parentDialog.setVisible(true);
      }
      }

   @Override
   public final void mouseEntered(MouseEvent event) 
   {
      // The cursor is set on the whole panel, not on the button; mouseExited restores the default.
      this.panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
   }

   @Override
   public final void mouseExited(MouseEvent event) 
   {
      this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

   }

   @Override
   public final void mouseClicked(MouseEvent event) 
   {
      new StringBuilder("Mouse clicked (# of clicks: ").append(event.getClickCount()).append(")");
   }
}
