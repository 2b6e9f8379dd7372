/*
 * Dialog for creating or editing a network group under a project tree node. With no group given,
 * save builds a new one from the form and adds it both to the project configuration and as a child
 * tree node. With a group given, save updates its name and description and saves it. The form
 * reads the network field while it is built, so that field is set before the form is created.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class NetworkGroupDialog extends BaseDialog
{
	com.valtabex.logview.config.NetworkGroup	network=null;
	private com.valtabex.logview.explorer.InfoTreeNode	parentNode=null;
	private NetworkFormPanel form = null;
	private com.valtabex.logview.config.Project	project=null;

	public NetworkGroupDialog (Frame p, com.valtabex.logview.explorer.InfoTreeNode p_node)
	{
		// Delegates with no group, which puts the dialog in create mode.
		this(p,null,p_node);
		super.setIconImage (com.valtabex.logview.chart.layout.UiUtil.loadIcon("networkGroup_16_n.gif").getImage());
	}
	public NetworkGroupDialog (Frame p, com.valtabex.logview.config.NetworkGroup n, com.valtabex.logview.explorer.InfoTreeNode node)
	{
		super (p, "Network group properties");
		new JTabbedPane();
		super.setIconImage (com.valtabex.logview.chart.layout.UiUtil.loadIcon("networkGroup_16_n.gif").getImage());
		network=n;
		parentNode = node;
		// The parent node's config is cast to Project, and save adds new groups through this
		// project.
		if (node!=null) project = (com.valtabex.logview.config.Project)node.getConfig();

	    Container c = getContentPane();
	    c.setLayout(new BorderLayout());

	    form = new NetworkFormPanel (this);
	    form.setMinimumSize(new Dimension (300,150));
	    c.add(form, BorderLayout.CENTER);

		JButton cancelButton = new JButton ("Cancel");
		cancelButton.addActionListener(new NetworkCancelListener(this));
		JButton saveButton = new JButton ("Save");
		saveButton.addActionListener(new NetworkSaveListener(this));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		// Save is the default button, so pressing Enter in the form calls save.
		this.getRootPane().setDefaultButton(saveButton);

		// An existing group keeps its ID, and only its name and description can change.
		if (network!=null) form.lockIdField();

		c.add(buttonPanel, BorderLayout.SOUTH);
	}

	//Save changes to the config and dismiss the dialog.
	protected final void save ()
	{
		// A new group is added to the project before its tree node is created. If addNetwork
		// throws, the dialog stays open with the tree unchanged and network is cleared, so the
		// next Save tries the add again.
		if (network==null)
		{
			network = new com.valtabex.logview.config.NetworkGroup(form.getId());
			network.setName(form.getNetworkName());
			network.setDescription(form.getDescription());
			try { project.addNetwork(network); }
			catch (com.valtabex.logview.config.ConfigParseException e) { network = null; return; }
			com.valtabex.logview.explorer.PlainTreeNode node=new com.valtabex.logview.explorer.PlainTreeNode(network);
			parentNode.add(node);
			com.valtabex.logview.controler.ConfigurationController.addElement(node);
		}
		else
		{
			network.setName(form.getNetworkName());
			network.setDescription(form.getDescription());
			// If saving fails, the dialog stays open, and the new name and description are already
			// applied to the group in memory.
			try { network.save(); }
			catch (com.valtabex.logview.config.ConfigParseException e) { return; }
		}
		dispose();
	}
}
