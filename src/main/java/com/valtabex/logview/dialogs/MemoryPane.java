/*
 * Panel for a datalogger's memory settings: how many readings it stores and whether memory wraps
 * or stops when full. For each logger model, applyLoggerType decides whether an 8000/16000 radio
 * choice or a read-only summary is shown, and whether the wrap options can be changed. It runs
 * once from the constructor and again when the user declines a format change in actionPerformed.
 * Callers read the results through getReadingType and isWrapEnabled.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.TotalReadingsType;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.chart.layout.WeightedGridLayout;

final class MemoryPane extends BasePanel implements ActionListener, ItemListener
{
	private com.valtabex.logview.config.Datalogger	logger=null;
	private JRadioButton	radio8000=new JRadioButton("8000 readings "), radio16000=new JRadioButton("16000 readings"), wrapButton=new JRadioButton("Enable Wrapping"), fillStopButton=new JRadioButton("Enable Fill and Stop");
	private JTextArea summaryArea = new JTextArea();
	private ButtonGroup readingGroup, wrapGroup;
	/**
	 * Label of the reading total for models with a fixed total. getReadingType falls back to it
	 * when neither radio is both visible and selected.
	 */
	private String readingType="";
	private JPanel optionsPanel = null;

	protected MemoryPane (com.valtabex.logview.config.Datalogger n)
	{
		WeightedGridLayout mainLayout = new WeightedGridLayout(3,1,WeightedGridLayout.ALIGN_FILL,WeightedGridLayout.ALIGN_FILL,15,15);
		mainLayout.setInsets(40,50,0,50);
		mainLayout.setCellAlignment(0, 0, WeightedGridLayout.ALIGN_FILL, WeightedGridLayout.ALIGN_FILL);
		mainLayout.setCellAlignment(1, 0, WeightedGridLayout.ALIGN_FILL, WeightedGridLayout.ALIGN_FILL);
		mainLayout.setCellAlignment(2, 0, WeightedGridLayout.ALIGN_FILL, WeightedGridLayout.ALIGN_CENTER);
		logger = n;

		//build the memory pane
		setPreferredSize(new Dimension(580,250));
    	log.debug("Initializing Logger Memory Pane (LMP)");
    	setLayout(mainLayout);
    	mainLayout.setRowWeight(2, 0.1);

		//set up UI components for display
		radio8000.setMnemonic(KeyEvent.VK_S);
		radio8000.setActionCommand("8000 readings ");
		// Only the 8000 button has this listener, so only choosing it triggers the memory-reset
		// confirmation in actionPerformed.
		radio8000.addActionListener(this);

		radio16000.setMnemonic(KeyEvent.VK_N);
		radio16000.setActionCommand("16000 readings");

		readingGroup = new ButtonGroup();
		readingGroup.add(radio8000);
		readingGroup.add(radio16000);
		// Hidden until applyLoggerType shows them for models that offer a choice.
		radio8000.setVisible(false);
		radio16000.setVisible(false);

		summaryArea.setEditable(false);
		summaryArea.setBackground(this.getBackground());
		summaryArea.setLineWrap(true);
		summaryArea.setWrapStyleWord(true);
		summaryArea.setFont(com.valtabex.logview.util.UiTheme.mediumFont);

		//set up the panel layout
		optionsPanel = new JPanel();
		optionsPanel.setPreferredSize(new Dimension(300,100));
		WeightedGridLayout optionsLayout = new WeightedGridLayout(1,3,0,WeightedGridLayout.ALIGN_CENTER,15,15);
		optionsLayout.setInsets(20,80,20,20);
		optionsPanel.setLayout(optionsLayout);
		optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Total Data Arrays Options"));
		optionsPanel.add(radio8000);
		optionsPanel.add(summaryArea);
		optionsPanel.add(radio16000);

		//adjust based on logger type
		if (n!=null) applyLoggerType(n.getModel());
		else applyLoggerType(LoggerModel.LC1);

		//wrapping options
		wrapGroup = new ButtonGroup();
		wrapGroup.add(wrapButton);
		wrapGroup.add(fillStopButton);
		// Without a logger, wrapping is preselected. Otherwise the two buttons mirror the logger's
		// stored setting, and exactly one ends up selected.
		wrapButton.setSelected(n==null?true:n.isUseMemoryWrapping());
		wrapButton.setActionCommand("Enable Wrapping");
		fillStopButton.setSelected(n!=null && !n.isUseMemoryWrapping());
		fillStopButton.setActionCommand("Enable Fill and Stop");
		JPanel wrapPanel = new JPanel();
		WeightedGridLayout wrapLayout = new WeightedGridLayout(1,2,0,WeightedGridLayout.ALIGN_CENTER,30,15);
		wrapLayout.setInsets(20,80,20,20);
		wrapPanel.setLayout(wrapLayout);
		wrapPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Memory Wrap Options"));
		wrapPanel.setPreferredSize(new Dimension(0,100));
		wrapPanel.add(wrapButton);
		wrapPanel.add(fillStopButton);

		//Add panels to main layout
		add(optionsPanel);
		add(wrapPanel);
		add(errorLabel);
		setVisible(true);
	}

	public final TotalReadingsType getReadingType ()
	{
		// A radio counts only while it is visible, so for fixed-total models a stale selection is
		// ignored and the stored label is parsed instead. Example: an LC3 logger returns fromLabel
		// of its default total.
		if (radio8000.isVisible() && radio8000.isSelected()) return TotalReadingsType.RT_8000;
		else if (radio16000.isVisible() && radio16000.isSelected()) return TotalReadingsType.RT_16000;
		else return TotalReadingsType.fromLabel(readingType);
	}

	protected final void applyLoggerType (LoggerModel s)
	{
		// Each call first resets visibility and wrap enablement, so calling it again for another
		// model leaves none of the earlier state behind.
		radio8000.setVisible(false);
		radio16000.setVisible(false);
		summaryArea.setVisible(false);
		wrapButton.setEnabled(true);
		fillStopButton.setEnabled(true);
		switch (s)
		{
			// LC1 has a fixed total of 8000 and no wrap choice, so both wrap buttons are disabled.
			case LC1:
				readingType=TotalReadingsType.RT_8000.toString();
				summaryArea.setVisible(true);
				wrapButton.setEnabled(false);
				fillStopButton.setEnabled(false);
				break;
			case LC2:
				radio8000.setVisible(true);
				radio16000.setVisible(true);
				radio8000.setEnabled(true);
				radio16000.setEnabled(true);
				radio8000.setSelected(true);
				break;
			case LC3:
				readingType=Datalogger.getDefaultReadingTotal(LoggerModel.LC3).toString();
				summaryArea.setVisible(true);
				break;
			case LC2x4: // fall through
			case LC2x16:
				readingType=Datalogger.getDefaultReadingTotal(s).toString();
				summaryArea.setVisible(true);
				break;
			// INVALID makes the radios visible like LC2. Unlike LC2, it then also goes through the
			// summary branch below.
			case INVALID:
				radio8000.setVisible(true);
				radio16000.setVisible(true);
				radio8000.setEnabled(true);
				radio16000.setEnabled(true);
				radio8000.setSelected(true);
				break;
		}


		LoggerModel t = s;
		MemoryPane m = this;
		WeightedGridLayout optionsLayout = (WeightedGridLayout)optionsPanel.getLayout();
		// This second pass finishes the options layout. LC2 gets its radios preselected from the
		// logger's stored total, and every other model gets the summary text in the centre column.
		if (t==LoggerModel.LC2)
		{
			optionsLayout.setColumnWeight(1, 0.0);
			m.radio8000.setVisible(true);
			m.radio16000.setVisible(true);
			m.summaryArea.setVisible(false);
			// With no logger or an 8000 total, 8000 is selected, and a 16000 total selects 16000.
			// Any other total keeps the selection made in the switch.
			if (m.logger==null || m.logger.getTotalReadings()==TotalReadingsType.RT_8000) m.radio8000.setSelected(true);
			else if (m.logger.getTotalReadings()==TotalReadingsType.RT_16000) m.radio16000.setSelected(true);
			optionsPanel.setPreferredSize(new Dimension(200,100));
			return;
		}
		else
		{
			m.summaryArea.setVisible(true);
			optionsLayout.setColumnWeight (0, 0.0);
			optionsLayout.setColumnWeight (2, 0.0);
			optionsLayout.setColumnAlignment(1, WeightedGridLayout.ALIGN_FILL,WeightedGridLayout.ALIGN_CENTER);
			optionsLayout.setInsets(20,30,20,0);
			// Uses readingType as set by the switch above. Example: for LC1 this is the text of
			// RT_8000.
			m.summaryArea.setText ("Total readings for this datalogger is "+m.readingType+".");
			return;
		}
	}

	public final void itemStateChanged (ItemEvent i)
	{
		java.awt.ItemSelectable source = i.getItemSelectable();
	}

	public final boolean isWrapEnabled()
	{
		return wrapButton.isSelected();
	}

	public final void actionPerformed (ActionEvent a)
	{
		String command=a.getActionCommand();
		// When a logger exists and the user declines, applyLoggerType runs again for the logger's
		// model. For LC2 that reselects the radio matching the stored total, which undoes the
		// click.
		if (logger!=null &&
			!com.valtabex.logview.chart.layout.UiUtil.confirm("This action may result in a memory reset.\nA memory reset will result in the loss of all stored data.\nDo you want to continue?\n ", "Memory Format Change"))
		{
			applyLoggerType(logger.getModel());
		}
	}

}
