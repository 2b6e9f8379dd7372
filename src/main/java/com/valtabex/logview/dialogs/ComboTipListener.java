/*
 * Shows a hand-made tooltip for a combo box. When the mouse enters the combo's text area, the tip
 * at the selected index is put in a borrowed text field near the pointer and shown. A five-second
 * timer running TipHideAction hides it, and leaving the combo hides it at once. The showing flag,
 * shared with that action, keeps a visible tip from being redrawn.
 */
package com.valtabex.logview.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

public final class ComboTipListener implements MouseListener {

  private ArrayList tips = null;

  private JComboBox combo = null;

  JTextField tipField = null;

  Timer hideTimer = null;

  boolean showing = false;

  @SuppressWarnings("unchecked")
  private javax.swing.Action hideAction = new TipHideAction(this);

  public ComboTipListener(
          final Component comp,
          final JTextField field,
          final ArrayList tooltips) {
    this.tips = tooltips;
    // With a null component or tip list, setup stops here and combo, tipField and hideTimer stay
    // null.
    if ((comp == null)) {
      return;
    }
    if (tooltips == null) {
      return;
    }
    combo = (JComboBox)comp;
    tipField = field;
    tipField.setVisible(false);
    tipField.setEditable(false);
    // Fires after 5000 ms; TipHideAction stops the timer again, so each start hides the tip once.
    hideTimer = new Timer(5000, hideAction);
  }

  @Override
  public final void mousePressed(final MouseEvent e) {
    return;
  } /* end mousePressed */

  @Override
  public final void mouseReleased(final MouseEvent e) {
    return;
  } /* end mouseReleased */

  @Override
  public final void mouseEntered(final MouseEvent e) {
    if (showing)
      return;
    Point pt = new Point(e.getX(), e.getY());
    combo = (JComboBox)e.getComponent();

    // Takes the width of the combo's first child off the visible area, so entering over that child
    // at the right edge shows no tip.
    Rectangle rr = combo.getComponent(0).getBounds();
    Rectangle rect = combo.getVisibleRect();
    rect.width = rect.width - rr.width;
    if (rect.contains(pt)) {
      int sel = combo.getSelectedIndex();
      if (tips != null && sel >= 0 && sel < tips.size()) {
        String s = (String)(tips.get(sel));
        tipField.setText(s);
        // Places the tip 60 pixels right of and below the pointer, in the parent's coordinates, by
        // adding the combo's own position.
        pt.x += combo.getX() + 60;
        pt.y += combo.getY() + 60;
        tipField.setLocation(pt);
        tipField.setBackground(new Color(255, 247, 200));
        Border b = BorderFactory.createLineBorder(new Color(76, 79, 83));
        tipField.setBorder(b);
        Graphics g = tipField.getGraphics();
        FontMetrics fm = g.getFontMetrics();
        int h, w;
        h = fm.getHeight();
        w = fm.stringWidth(tipField.getText());
        g.dispose();
        tipField.setSize(w + 10, h + 2);
        tipField.setVisible(true);
        showing = true;
        hideTimer.start();
      }
    }
    return;
  } /* end mouseEntered */

  @Override
  public final void mouseExited(final MouseEvent e) {
    if (tipField != null) {
      tipField.setVisible(false);
      showing = false;
      hideTimer.stop();
    }
    return;
  } /* end mouseExited */

  @Override
  public final void mouseClicked(MouseEvent e) {
    return;
  }

} /* end class ComboTipListener */
