package com.valtabex.logview.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectAllListener
  implements ItemListener
{
  private ExportDialog2 owner;

  private SelectAllListener(final ExportDialog2 instance)
  {
    this.owner = instance;
  }

  @Override
  public final void itemStateChanged(final ItemEvent event)
  {
    // State 1 is ItemEvent.SELECTED. Checking the box selects every table row, and unchecking
    // clears the selection.
    if (event.getStateChange() == 1) 
    {
      this.owner.table.selectAll();
    }
    else
    {
      this.owner.table.clearSelection();
    }
  }

  SelectAllListener(final ExportDialog2 instance, final byte marker)
  {
    this(instance);
  }
}
