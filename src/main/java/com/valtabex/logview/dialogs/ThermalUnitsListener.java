package com.valtabex.logview.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for the Fahrenheit checkbox; converts the initial temperature between units.
 */
final class ThermalUnitsListener implements ItemListener
{
	private ThermalCorrectionPanel panel;
	
	/**
	 * Constructor
	 * @param p The thermal correction panel that owns this listener.
	 */
	ThermalUnitsListener(ThermalCorrectionPanel p)
	{
		this.panel = p;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event)
	{			
		Object selected = event.getItemSelectable();
		boolean checkedStat = event.getStateChange() == ItemEvent.SELECTED ? true : false;
		
		// unitsHandler must be non-null; it is told the new state before the field is converted.
		this.panel.unitsHandler.setActive(checkedStat);
		// An empty or non-numeric field cannot be converted; the label still changes but the
		// field text is left as it is.
		double initTemp;
		boolean haveTemp = true;
		try {
			initTemp = Double.parseDouble(this.panel.initialTempField.getText());
		}
		catch(NumberFormatException e) {
			initTemp = 0.0;
			haveTemp = false;
		}
		if(checkedStat == true){
			// temperature is either F or C, not both
			initTemp = ((initTemp * 9.0 / 5.0)) + 32.00;
			this.panel.initialTempLabel.setText("Initial temp (degrees F): ");
		}
		else{
			// For example, 68 F becomes (68 - 32) * 5 / 9 = 20 C.
			initTemp = ((initTemp - 32.00) * 5.0/ 9.0);
			this.panel.initialTempLabel.setText("Initial temp (degrees C): ");
		}
		
		// Rounded to two decimals, so repeated toggling can drift by rounding.
		if(haveTemp){
			this.panel.initialTempField.setText(String.format("%1$3.2f", initTemp));
		}
	}
}
