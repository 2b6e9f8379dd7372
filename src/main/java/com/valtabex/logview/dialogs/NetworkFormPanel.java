/*
 * Form for a network group's ID, name, description and creation date. The values come from the
 * dialog's network, or, when that is null, the form starts with a newly generated ID and blank
 * fields. The dialog reads the edited values back through the getters when saving. The fields sit
 * in a titled inner panel as label/value rows added by addRow, which shares one GridBagConstraints
 * and advances rowIndex on each call.
 */
package com.valtabex.logview.dialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

final class NetworkFormPanel extends JPanel
{
	private JTextField	idField, nameField, descriptionField;
	private JLabel		dateLabel;
	private int			rowIndex;
	private NetworkGroupDialog	dialog=null;

	NetworkFormPanel (NetworkGroupDialog d)
	{
		super();
		dialog=d;

		// The dialog's network field must already be set when this constructor runs, since every
		// initial value is taken from it.
		idField = new JTextField (dialog.network==null?com.valtabex.logview.config.NetworkGroup.generateId():dialog.network.getKey());
		nameField = new JTextField (dialog.network==null?"":dialog.network.getName());
		descriptionField = new JTextField (dialog.network==null?"":dialog.network.getDescription());
		dateLabel = new JLabel (dialog.network==null?"":dialog.network.getDateCreated());

		rowIndex=0;

		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(550,160));
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.ipadx=10;
		c.ipady=10;
		c.insets=new Insets(0, 0, 4, 0);

		
		//4 labeled rows
		JPanel netGroupPanel = new JPanel();
		netGroupPanel.setLayout(new GridBagLayout());
		netGroupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "General network information"));
		netGroupPanel.setPreferredSize(new Dimension(360,160));
		netGroupPanel.setMinimumSize(new Dimension(360,160));

		addRow(c, netGroupPanel, "Network ID: ", idField, 200);
		addRow(c, netGroupPanel, "Network name: ", nameField, 200);
		addRow(c, netGroupPanel, "Description: ", descriptionField, 200);
		addRow(c, netGroupPanel, "Date created: ", dateLabel, 150);

		// Reset so the inner panel goes into the first cell of this panel. addRow left gridx at 1
		// and gridy at 3.
		c.gridx = 0;
		c.gridy = 0;
		// The ID can't be typed here. lockIdField also makes it non-editable for existing groups.
		idField.setEnabled(false);
		add(netGroupPanel, c);

		nameField.requestFocusInWindow();
		setVisible(true);
	}

	//add a labeled component, update layout.
	private void addRow (GridBagConstraints c, Container p, String l, JComponent comp, int width)
	{
		// The label goes right-aligned in column 0 and the component left-aligned in column 1 of
		// the same row, so the labels line up against their fields.
		c.gridx = 0;
		c.gridy = rowIndex;
	    c.anchor = GridBagConstraints.EAST;
		p.add(new JLabel(l),c);
		c.gridx = 1;
		c.gridy = rowIndex;
	    c.anchor = GridBagConstraints.WEST;
	    // Setting both preferred and minimum size keeps GridBagLayout from shrinking the field
	    // when space is short.
	    comp.setPreferredSize(new Dimension (width,12));
	    comp.setMinimumSize(new Dimension (width,12));
	    p.add(comp,c);

		rowIndex++;
	}

	public final String getId ()
	{
		return idField.getText();
	}

	public final String getNetworkName ()
	{
		return nameField.getText();
	}

	public final String getDescription ()
	{
		return descriptionField.getText();
	}

	public final void lockIdField () { idField.setEditable(false); }
}
