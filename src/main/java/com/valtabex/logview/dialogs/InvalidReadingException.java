package com.valtabex.logview.dialogs;

/**
 * Checked exception thrown when a number format exception
 * occurs during zero reading entries.
 * Handled internally.
 */
final class InvalidReadingException extends Throwable {
}
