/*
 * Clicking the select-all box gives each enabled check box among the comparison panel's own
 * components the clicked box's new state.
 */
package com.valtabex.logview.dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class CompareSelectAllListener
implements ActionListener
{
	private ProjectCompareDialog dialog = null;

	CompareSelectAllListener(ProjectCompareDialog paramProjectCompareDialog)
	{
		this.dialog = paramProjectCompareDialog;
	}

	public final void actionPerformed(ActionEvent paramActionEvent)
	{
		// getComponents lists only the panel's direct children, so check boxes inside nested
		// containers are left alone.
		Component[] arrayOfComponent = ((ComparisonPanel)this.dialog.comparisonPanel).getComponents();
		boolean bool = ((JCheckBox)paramActionEvent.getSource()).isSelected();
		for (Component localComponent : arrayOfComponent) 
		{
			// Disabled boxes keep their current state.
			if (((localComponent instanceof JCheckBox)) && (((JCheckBox)localComponent).isEnabled()))
			{
				((JCheckBox)localComponent).setSelected(bool);
			}
		}        
	}
}
