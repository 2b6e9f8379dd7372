/*
 * Warns in the panel's error label when the thermistor combo selects a type whose text is not
 * "standard" (in any case), and clears the warning otherwise.
 */
package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThermistorTypeListener implements ActionListener
{
	private ThermalCorrectionPanel panel;
	
	ThermistorTypeListener(ThermalCorrectionPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// Only the command that the panel sets on its combo is handled.
		if ( e.getActionCommand().equals( "hiTempThermCheck" ) ) {
			String THERM_TYPE = this.panel.thermistorCombo.getSelectedItem().toString();
			if ( THERM_TYPE.equalsIgnoreCase("standard" ) ){
			
				this.panel.errorLabel.setText("");
			}
			else{
				this.panel.errorLabel.setText("To use high-temp thermistors your datalogger must support it.");
			}
		}
	}
}
