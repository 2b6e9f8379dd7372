/*
 * Shows one numbered button per channel in a column. A click, or next() and previous() from Alt+N
 * and Alt+P, moves the host dialog's currentIndex and loads that channel into the dialog's panels
 * through showRecord. currentIndex, currentChannel and the channel list live in the host. Buttons
 * are kept in channel order, so one index picks both a button and a channel.
 */
package com.valtabex.logview.dialogs;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.GageModel;
import com.valtabex.logview.util.UiTheme;

/**
 * Sidebar with numbered buttons used for channel selection.
 */
final class RecordButtonPanel extends JPanel implements
		java.awt.event.ActionListener
{

  /**
   * All numbered buttons, in channel order
   */
  private ArrayList buttons = new ArrayList();

  private SensorSettingsDialog2 host;

  /**
   * @param numButtons - number of numbered buttons to place on the panel
   */
  public RecordButtonPanel(final SensorSettingsDialog2 parent,
          final int numButtons)
  {
    host = parent;
    setPreferredSize(new java.awt.Dimension(40, 390));
    setLayout(new FlowLayout());
    javax.swing.JPanel panel = new javax.swing.JPanel();
    // This panel is inserted where button actually goes.
    panel.setBackground(UiTheme.highlightColor);
    panel.setLayout(new FlowLayout());
    panel.setBorder(BorderFactory.createEtchedBorder(
            javax.swing.border.EtchedBorder.LOWERED));
    panel.setPreferredSize(new java.awt.Dimension(40, 390));
    panel.setMinimumSize(new java.awt.Dimension(40, 390));

    // Captions run from 1, so button i shows i + 1 and its action command equals its caption;
    // channels that are missing or disabled start unmarked.
    for (int i = 0; i < numButtons; i++)
    {
      final String caption = new StringBuilder().append(i + 1).toString();
      final JButton b = new JButton();
      b.setLabel(caption);
      buttons.add(b);
      panel.add(b);
      b.addActionListener(this);
      b.setActionCommand(caption);
      b.setPreferredSize(new java.awt.Dimension(28, 18));
      b.setFont(UiTheme.smallFont);
      b.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
      b.setMargin(new java.awt.Insets(0, 0, 0, 0));
      if (host.channels == null || host.channels.size() <= i)
        markUnselected(i);
      else if (((Sensor)host.channels.get(i)).isEnabled())
        markSelected(i);
      else
        markUnselected(i);
    }
    add(panel);
  }

  // marks the button of an enabled channel with the enabled icon
  public final void markSelected(final int channelIndex)
  {
    JButton b = (JButton)buttons.get(channelIndex);
    b.setIcon(host.enabledIcon);
    // The negative gap of -11 pulls the number caption back over the icon instead of beside it.
    b.setIconTextGap(-11);
  }

  public final void markUnselected(final int channelIndex)
  {
    ((JButton)buttons.get(channelIndex)).setBackground(UiTheme.panelColor);
    ((JButton)buttons.get(channelIndex)).setIcon(null);
  }

  //  activated from key press
  protected final synchronized void next()
  {
    host.currentIndex++;
    // Past the last button the increment is undone. showRecord can also pull the index back: with
    // 8 buttons and 4 channels, index 3 becomes 4, showRecord resets it to the current channel's
    // position 3, and button "4" takes focus again.
    if (host.currentIndex < buttons.size())
    {
      showRecord();
      JButton nextButton = (JButton)buttons.get(host.currentIndex);
      if (nextButton != null)
        nextButton.requestFocus();
    } else
      host.currentIndex--;
    host.typePanel.focusName();
  }

  //  activated from key press
  protected final synchronized void previous()
  {
    if (host.currentIndex > 0)
    {
      host.currentIndex--;
      showRecord();
      JButton prevButton = (JButton)buttons.get(host.currentIndex);
      if (prevButton != null)
        prevButton.requestFocus();
    }
    host.typePanel.focusName();
  }

  @Override
  public final void actionPerformed(final java.awt.event.ActionEvent ev)
  {
    JButton b = (JButton)ev.getSource();
    // Stores the edited fields into the channel being left before switching, so those edits are
    // kept.
    host.applyFieldsToChannel();
    // The caption is 1-based, so button "3" selects index 2.
    host.currentIndex = Integer.parseInt(b.getText());
    host.currentIndex = host.currentIndex - 1;
    showRecord();
  }

  private void showRecord()
  {
    // With no list, or an index beyond the channels, the index returns to the current channel's
    // position (0 without a list) and nothing is reloaded.
    if (host.channels == null || host.currentIndex >= host.channels.size())
    {
      host.currentIndex = host.channels == null ? 0 : host.channels.indexOf(host.currentChannel);
      return;
    }
    host.currentChannel = (Sensor)host.channels.get(host.currentIndex);
    host.channelNumberLabel.setText((host.currentChannel.getIndex() + 1) + " ");
    host.sensorPanel.loadFrom(host.currentChannel);
    host.outputPanel.loadFrom(host.currentChannel);
    host.enabledCheckBox.setSelected(host.currentChannel.isEnabled());
    if (host.logger.getModel() == LoggerModel.LC3)
    // Here we have to enable/disable some sensors depending on the 1st selection
    {
      // On LC3 loggers, index 1 offers the models of channel 0's type, or none at all when channel
      // 0 uses GAGE_UNIVERSAL_UNI_MEMS_A; every other index uses its own type.
      if (host.currentIndex == 1)
        if (((Sensor)(host.channels.get(0))).getModel() != GageModel.GAGE_UNIVERSAL_UNI_MEMS_A)
          host.typePanel
                  .loadModelsForType(((Sensor)(host.channels.get(0))).getType());
        else
          host.typePanel.modelListModel.removeAllElements();
      else
        host.typePanel.loadModelsForType(host.currentChannel.getType());
      host.typePanel.refreshModelList();
    }
    host.typePanel.loadFrom(host.currentChannel);
  }
}
