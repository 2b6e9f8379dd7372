/*
 * Selects every row of the export dialog's table when its item becomes selected, and clears the
 * selection otherwise.
 */
package com.valtabex.logview.explorer.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectAllListener
  implements ItemListener
{
  private ExportDialog owner;

  private SelectAllListener(final ExportDialog instance)
  {
    this.owner = instance;
  }

  @Override
  public final void itemStateChanged(final ItemEvent event)
  {
    // 1 is ItemEvent.SELECTED; any other state change clears the selection.
    if (event.getStateChange() == 1) 
    {
      this.owner.table.selectAll();
    }
    else
    {
      this.owner.table.clearSelection();
    }
  }

  /**
   * Package-visible constructor that delegates to the private one.
   */
  SelectAllListener(final ExportDialog instance, final byte marker)
  {
    this(instance);
  }
}
