/*
 * Message-only exception extending Throwable directly, so catch (Exception) does not catch it.
 */
package com.valtabex.logview.comm;

public final class ConnectionException
  extends Throwable
{
  public ConnectionException(String message)
  {
    super(message);
  }
}
