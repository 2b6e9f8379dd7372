package com.valtabex.logview.dialogs;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * Produces Alt+N, Alt+P as keyboard shortcuts for next/previous channel.
 */
final class AltKeyDispatcher implements KeyEventDispatcher {

  private SensorSettingsDialog2 host;

  /**
   * @param dialogWithAltKeys - the dialog in which keys should be dispatched
   */
  AltKeyDispatcher(SensorSettingsDialog2 dialogWithAltKeys) {
    host = dialogWithAltKeys;
  }

  /**
   * @return true to consume the keystroke; false to allow other processing.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent eventObj) {
    boolean consumed = false;
    // Only Alt key presses are handled; key releases and typed events pass through.
    if (eventObj.getID() == KeyEvent.KEY_PRESSED && eventObj.isAltDown()) {
      switch (eventObj.getKeyCode()) {
        case KeyEvent.VK_N:
          host.channelSelector.next();
          consumed = true;
          break;
        case KeyEvent.VK_P:
          host.channelSelector.previous();
          consumed = true;
          break;
      }
    }
    // Returning true ends dispatch for this event; other Alt combinations still reach their normal
    // handlers.
    return consumed;
  }
}
