/*
 * Translucent overlay that shows a loading animation and swallows mouse and key input while
 * visible. UiUtil creates, caches, shows and hides instances by id.
 */
package com.valtabex.logview.chart.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class LoadingPanel extends JPanel implements KeyListener {
    
    private JLabel loadingLabel = new JLabel();
    
    protected LoadingPanel() {
        loadingLabel.setIcon(UiUtil.loadIcon("loading.gif"));
        loadingLabel.setPreferredSize(new Dimension(40, 40));
        setLayout(new GridBagLayout());
        add(loadingLabel, new GridBagConstraints());
        loadingLabel.setOpaque(false);
        // A component with mouse listeners becomes the target of mouse events, so these empty
        // adapters stop clicks and motion from reaching components beneath it.
        addMouseListener(new BlockingMouseAdapter());
        addMouseMotionListener(new BlockingMouseMotionAdapter());
        addKeyListener(this);
        // Disabling traversal keys delivers Tab to keyPressed, where it is consumed, instead of
        // letting it move focus.
        setFocusTraversalKeysEnabled(false);
        // Non-opaque so that Swing paints what lies beneath first; paintComponent then fills with
        // the background at alpha 128 of 255, about half transparent.
        setOpaque(false);
        Color infoColor = UIManager.getColor("inactiveCaptionBorder");
        setBackground(new Color(infoColor.getRed(), infoColor.getGreen(), infoColor.getBlue(), 128));
    }
   
	protected final void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
    }
 
	public final void keyPressed(KeyEvent kee) {
        kee.consume();
    }
    
	public final void keyTyped(KeyEvent kee) { }
 
	public final void keyReleased(KeyEvent kee) {
        kee.consume();
    }
}
