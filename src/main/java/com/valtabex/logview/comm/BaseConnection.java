/*
 * Empty abstract class with no members or behavior of its own.
 */
package com.valtabex.logview.comm;

public abstract class BaseConnection {
}
