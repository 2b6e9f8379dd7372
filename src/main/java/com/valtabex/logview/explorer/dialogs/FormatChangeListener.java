/*
 * Re-applies the enable rule for the delimited-format controls each time the export format combo
 * changes.
 */
package com.valtabex.logview.explorer.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FormatChangeListener
  implements ItemListener
{
  private ExportOptionsPanel panel;

  FormatChangeListener(final ExportOptionsPanel instance)
  {
    this.panel = instance;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e)
  {
    // Reads the combo's current item, not the event's, so a change's deselect and select events
    // give the same result.
    boolean isVDV = this.panel.formatCombo.getSelectedItem().toString().equals("VDV");
    this.panel.setDelimitedControlsEnabled(isVDV);
  }
}
