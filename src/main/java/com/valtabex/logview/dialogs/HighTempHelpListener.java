/*
 * Opens a help dialog about high-temperature thermistor support when the mouse is released over
 * the icon it listens to, and shows a hand cursor on the owning panel while the pointer is over
 * that icon. ThermalCorrectionPanel attaches an instance to its thermistor help icon; the panel
 * reference is used only for the cursor.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.controler.ApplicationController;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class HighTempHelpListener implements MouseListener
{
	private ThermalCorrectionPanel panel;
	
	/**
	 * Constructor
	 * @param parent The thermal correction panel that owns this listener.
	 */
	public HighTempHelpListener(ThermalCorrectionPanel parent)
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
		String HIGH_TEMP_HELP_TEXT = 	"<HTML><b>NOTE:</b>&nbsp;&nbsp;To use high temperature thermistor settings, your datalogger must support it."+
										"<br> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>These settings will not be uploaded if not supported!</b>"+
										"<br><br>&#09LC2 must have software version 5.8.0 or above."+
										"<br>&#09LC2x4 and LC2x16 must have software version 3.7.0 or above."+
										"<br>&#09LC1 and LC3 are not supported.<br>";


		// Opening on release means the dialog appears for any release that follows a press on the
		// icon, even after dragging off it. The dialog is parented to the main window, not to the
		// panel, and the result is not stored.
		HelpDialog sensorHelp = new HelpDialog(ApplicationController.getMainWindow(), "High-Temperature Thermistor", HIGH_TEMP_HELP_TEXT, "settings.sensormultichannel");
	}
	
	@Override
	public final void mouseEntered(MouseEvent ev)
	{
		this.panel.setCursor(new Cursor(Cursor.HAND_CURSOR)); 	// change the cursor to a pointer hand
			
	}
	
	@Override
	public final void mouseExited(MouseEvent ev)
	{
		// Must pair with mouseEntered, or the hand cursor stays on the whole panel.
		this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));// restore the default cursor
		   
	}
	
	@Override
	public final void mouseClicked(MouseEvent ev)
	{
		new StringBuilder("Mouse clicked (# of clicks: ").append(ev.getClickCount()).append(")");
	}

}
