package com.valtabex.logview.dialogs;

import java.awt.Frame;

import javax.swing.JDialog;

import com.valtabex.logview.chart.layout.UiUtil;

/** Modal, non-resizable dialog placed near the middle of its owner frame. */
public abstract class BaseDialog extends JDialog {
  
  protected BaseDialog(Frame owner, String title, int width, int height) {
    super(owner, title, true);
    UiUtil.loadIcon("options_16_n.gif");
    // The offsets are half of 540x400, not of the given size. For example, an owner at x=100 with
    // width 1000 puts the dialog at x=330.
    setBounds(
      owner.getBounds().x + owner.getBounds().width/2 - 270,
      owner.getBounds().y + owner.getBounds().height/2 - 200,
        width,
        height);
    this.setResizable(false);
  }

  protected BaseDialog(Frame owner, String title) {
    // The default size is 500x350.
    this(owner, title, 500, 350);
  }
}
