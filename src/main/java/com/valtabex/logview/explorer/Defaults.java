/*
 * Holds a shared integer constant read by LogTablePanel.
 */
package com.valtabex.logview.explorer;

public final class Defaults {
    public static final int BASE_VALUE = 1;
    static {
        int[] values = {1, 2};
    }
}
