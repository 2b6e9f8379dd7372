/*
 * Modal JDialog of the given width and height, centered on its owner frame's bounds; the
 * two-argument constructor uses 500 by 350.
 */
package com.valtabex.logview.dialogs;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;

/**
 * Modal dialog centered on its parent frame.
 */
public abstract class BaseDialog extends JDialog {

	public BaseDialog(Frame frame, String title, int width, int height) {
		super(frame, title, true);
		// Centering example: a 1000-wide frame at x=100 and a 500-wide dialog give x = 100 + 500 -
		// 250 = 350.
		Rectangle bounds = new Rectangle(frame.getBounds().x + frame.getBounds().width
				/ 2 - width / 2, frame.getBounds().y + frame.getBounds().height / 2
				- height / 2, width, height);
		setBounds(bounds);
		setResizable(true);
		
	}

	protected BaseDialog(Frame owner, String title) {
		this(owner, title, 500, 350);
	}
}
