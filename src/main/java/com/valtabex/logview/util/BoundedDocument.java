package com.valtabex.logview.util;

public final class BoundedDocument extends javax.swing.text.PlainDocument {
	/**
	 * Each insert past the cap drops at least maxLength / 75 leading characters, which is 133 with the
	 * default of 10000.
	 */
	private int maxLength = 10000;

	@Override
	public final void insertString(int offset, String str, javax.swing.text.AttributeSet a) throws javax.swing.text.BadLocationException {
		super.insertString(offset, str, a);

		// drop text from the start once the document grows past its maximum
		if (getLength() > maxLength)
			remove(0, Math.max(maxLength / 75, getLength() - maxLength));
	}

	/**
	 * Returns this so appends can be chained. Location errors are ignored.
	 */
	public final BoundedDocument appendText(String msg) {
		try {
			insertString(getLength(), msg, null);
		} catch (javax.swing.text.BadLocationException ble) {
		}

		return this;
	}
}
