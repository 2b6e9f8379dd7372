package com.valtabex.logview.dialogs;

/**
 * Adds a tooltip method to the basic Object methods.
 */
public interface ToolTipProvider {

  /**
   * @return The tool tip text string
   */
  public String getToolTipText();

} /* end interface ToolTipProvider */
