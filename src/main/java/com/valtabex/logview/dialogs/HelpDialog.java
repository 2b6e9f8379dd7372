/*
 * Shows a modal message dialog with an OK button that disposes it and a help button tied to the
 * given help key. The constructor builds, packs and shows the dialog. Because the dialog is modal,
 * the constructor does not return until the dialog is closed. DismissListener holds the dialog so
 * that the OK button can dispose it.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.controler.ApplicationController;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class HelpDialog extends JDialog 
{
  public HelpDialog(Frame owner, String title, String msg, String helpKey)
  {
    super(owner, title, true);
    setIconImage(UiUtil.loadIcon("Warning.GIF").getImage());
    // Places the window about 250 px left of and 25 px above the owner's centre: an owner at
    // (100,100) sized 800x600 gives (250,375). pack() later replaces the 470x300 size but keeps
    // this location.
    this.setBounds(owner.getBounds().x + (owner.getBounds().width / 2) - 250,
                   owner.getBounds().y + (owner.getBounds().height / 2) - 25,
                   470, 300);
    this.setResizable(false);
    HelpDialog activeDialog = HelpDialog.this;
    String helpBtnKey = helpKey;
    JPanel msgPanel = new JPanel();
    Container contentPane = this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    msgPanel.setLayout(new java.awt.GridBagLayout());
    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
    gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 10;
    gridBagConstraints.ipady = 10;
    msgPanel.setMinimumSize(new java.awt.Dimension(400, 250));
    msgPanel.add(new JLabel(msg), gridBagConstraints);
    contentPane.add(msgPanel, BorderLayout.CENTER);
    JButton dismissButton = new JButton("    OK    ");
    dismissButton.addActionListener(new DismissListener(activeDialog));
    JPanel btnPanel = new JPanel();
    btnPanel.add(dismissButton);
    JButton helpButton = new JButton();
    helpButton.setText("ShowHelp");
    helpButton.setIcon(UiUtil.loadIcon("help_16_n.gif"));
    // What the help button does is left to ApplicationController.enableButtonHelp with the given
    // key.
    ApplicationController.getInstance().enableButtonHelp(helpButton, helpBtnKey);
    btnPanel.add(helpButton);
    contentPane.add(btnPanel, BorderLayout.SOUTH);
    pack();
    // This blocks until the dialog is dismissed, because the dialog is modal.
    setVisible(true);
  }
}
