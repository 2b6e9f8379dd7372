/*
 * Caps a plain text document at a length fixed at construction, and drops an insertion whole
 * rather than truncating it.
 */
package com.valtabex.logview.chart.layout;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class LengthLimitedDocument extends PlainDocument {
    private int maxLength;

    LengthLimitedDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str == null) return;
        // With a maximum of 10 and 8 characters present, a 3-character paste is dropped entirely.
        if ((getLength() + str.length()) <= maxLength) super.insertString(offset, str, attr); 
    }
}
