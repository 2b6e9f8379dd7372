package com.valtabex.logview.comm;

/**
 * Single-method callback; implementations decide what follows a sent message.
 */
public interface ConnectionWriter {

  /**
   * When the message is sent, do whatever it is that this
   * particular writer needs to do.
   */
  void onWrite(String msg);
}
