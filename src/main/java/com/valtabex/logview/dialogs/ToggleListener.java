/*
 * Callback that receives a checkbox's selected state.
 */
package com.valtabex.logview.dialogs;

public interface ToggleListener {
  void setActive(boolean checkBoxSelected);
}
