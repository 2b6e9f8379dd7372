package com.valtabex.logview.dialogs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Takes the tooltip from values that implement ToolTipProvider.
 */
final class ToolTipCellRenderer extends DefaultListCellRenderer {

  public ToolTipCellRenderer() {
    super();
  }

  /**
   * Renderer called for each cell when drawing list to screen
   */
  public final Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {

    // Let the default list renderer build the cell component
    final JComponent jc = (JComponent)super.getListCellRendererComponent(list,
            value,
            index,
            isSelected,
            cellHasFocus);

    String currentTip = null; // default for non-ToolTipProvider cases
    // If the value in the list implements the ToolTipProvider interface,
    // call it to get the tool tip text from the value itself
    if (value instanceof ToolTipProvider) {
      currentTip = ((ToolTipProvider)value).getToolTipText();
    }
    // The tooltip is set on the whole list, and each call replaces it; null removes it.
    list.setToolTipText(currentTip);
    return jc;
  }
}
