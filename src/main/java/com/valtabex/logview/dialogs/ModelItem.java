/*
 * Pairs a displayed value with a tooltip string; the combo shows value.toString() and
 * ToolTipCellRenderer reads the tip.
 */
package com.valtabex.logview.dialogs;

public final class ModelItem implements ToolTipProvider {

  private Object value;

  private String tip;

  public ModelItem(final Object o, final String tip) {
    this.value = o;
    this.tip = tip;
  }

  @Override
  public final String getToolTipText() {
    return tip;
  }

  @Override
  public final String toString() {
    return value.toString();
  }

}
