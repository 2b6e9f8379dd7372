/*
 * Opens a help dialog on mouse release explaining how to enter the thermal factor, and toggles a
 * hand cursor on the owning panel on enter and exit. The panel's updateTempState adds this
 * listener to the thermal help icon only while temperature correction is checked, so none of this
 * happens while correction is off.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class ThermalFactorHelpListener implements MouseListener
{
	private ThermalCorrectionPanel panel;
	
	/**
	 * Constructor
	 * @param parent The thermal correction panel that owns this listener.
	 */
	public ThermalFactorHelpListener(ThermalCorrectionPanel parent)
	{
		this.panel = parent;
	}

	@Override
	public final void mousePressed(MouseEvent ev)
	{
		new StringBuilder("Mouse pressed; # of clicks: ").append(ev.getClickCount());
	}
	
	@Override
	public final void mouseReleased(MouseEvent ev)
	{
		String SENSOR_HELP_TEXT = 	"<HTML><b>NOTE:</b>&nbsp;&nbsp;The \"Thermal factor\" should be entered <u>exactly</u> as it appears on the Calibration Report." +
									"<br>LogView will automatically convert the factor to the proper units at the time of its use.";
		// Shows one dialog per release because updateTempState removes this listener before adding
		// it again. Without that removal, each time the correction box was checked another copy
		// would be registered and open another dialog.
		HelpDialog sensorHelp = new HelpDialog(ApplicationController.getMainWindow(), "Thermal factor entry", SENSOR_HELP_TEXT, "measurements.tempcorrection");
	}
	
	@Override
	public final void mouseEntered(MouseEvent ev)
	{
		this.panel.setCursor(new Cursor(Cursor.HAND_CURSOR)); 	// change the cursor to a pointer hand
			
	}
	
	@Override
	public final void mouseExited(MouseEvent ev)
	{
		this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));// restore the default cursor
		   
	}
	
	@Override
	public final void mouseClicked(MouseEvent ev)
	{
		new StringBuilder("Mouse clicked (# of clicks: ").append(ev.getClickCount()).append(")");
	}

}
