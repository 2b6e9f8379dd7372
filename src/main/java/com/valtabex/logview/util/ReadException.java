/*
 * Checked throwable with no members; it is declared by the data file's line reader.
 */
package com.valtabex.logview.util;

public final class ReadException extends java.lang.Throwable {
}
