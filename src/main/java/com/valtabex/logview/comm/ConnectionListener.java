/*
 * Callback interface receiving message, error and status text strings.
 */
package com.valtabex.logview.comm;

public interface ConnectionListener {
    void onMessage(String msg);
    void onError(String msg);
    void onStatus(String msg);
}
