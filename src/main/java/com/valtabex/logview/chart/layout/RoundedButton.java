/*
 * Draws a Swing button without a filled content area, with a small icon region painted at its
 * top-left. It is sized to its label text plus margins, at a fixed height of 50. It listens to its
 * own resizes to rebuild outer and inner outlines whose top-left and bottom-right corners are
 * rounded, while hit testing uses the full rectangular bounds.
 */
package com.valtabex.logview.chart.layout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public final class RoundedButton extends JButton implements ComponentListener, KeyListener {
    
    private Insets margin = new Insets(2, 5, 2, 5);
    
    /**
     * Outer extents are one less than the component size, and inner extents are 4 less again, for
     * a 2-pixel inset on each side.
     */
    private double width = 0, height = 0;
    private Shape shape = null;
    private Area outline = null, innerOutline = null;
    private RoundRectangle2D outerRound = null;
    private Rectangle2D bottomRect = null, rightRect = null;
    private double innerWidth = 0, innerHeight = 0;
    private RoundRectangle2D innerRound = null;
    private Rectangle2D innerBottomRect = null, innerRightRect = null;
    
    private int textWidth = 0;
    
    private int pressState = 0;
    
    private BufferedImage icon = null;
    
    public RoundedButton(String label, BufferedImage icon) {
        super(label);
        this.icon = icon;
        this.pressState = 0;
        // Leaves the look-and-feel background unpainted, so only text, icon and border show.
        setContentAreaFilled(false);
        setMargin(margin);
        
        setFocusPainted(false);
        
        addComponentListener(this);
        addKeyListener(this);
        
        // Measures the label with the look-and-feel button font through the shared root frame's
        // metrics, so the width is known inside the constructor.
        Font defaultFont = (Font) UIManager.get("Button.font");
        FontMetrics fontMetric = JOptionPane.getRootFrame().getFontMetrics(defaultFont);
        textWidth = fontMetric.stringWidth(this.getText());
        textWidth = Math.max(textWidth, fontMetric.stringWidth(this.getText()));
        
        // With a label width of 60 and border insets of 3 per side, the width is 60+5+3+5+3 = 76;
        // the height stays 50 whatever the text.
        int componentWidth = Math.max(0, textWidth + this.getMargin().left + this.getInsets().left + this.getMargin().right + this.getInsets().right);
        setPreferredSize(new Dimension(componentWidth, 50));
        
        width = getPreferredSize().width - 1;
        height = getPreferredSize().height - 1;
        
        innerWidth = getPreferredSize().width - 1 - 4;
        innerHeight = getPreferredSize().height - 1 - 4;
    }
    
    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        super.paintComponent(g2d);
        // Copies source pixels 80..98 by 16..34 of the icon into a 17-pixel square at the
        // top-left. It runs after the label is painted, so it sits on top.
        g2d.drawImage(this.icon, 0, 0, 17, 17, 80, 16, 98, 34, null);
    }
    
    @Override
    protected final void paintBorder(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        super.paintBorder(g2d);
    }

    @Override
    public final boolean contains(int x, int y) {
        // The hit shape is built lazily as a rectangle from the origin spanning the current width
        // and height.
        if (shape == null || this.shape.getBounds().equals(this.getBounds())) {
            shape = new Rectangle2D.Float(0, 0, this.getBounds().width, this.getBounds().height);
        }
        return shape.contains(x, y);
    }
    
    @Override
    public final void componentResized(ComponentEvent e) {
        this.shape = new Rectangle2D.Float(0, 0, this.getBounds().width, this.getBounds().height);
        
        width = getBounds().width - 1;
        height = getBounds().height - 1;
        
        innerWidth = getBounds().width - 1 - 4;
        innerHeight = getBounds().height - 1 - 4;
        
        // Bounds of 100x50 give width 99, height 49, arc diameter 49 and dh 24.5. The bottom
        // rectangle squares off the bottom-left corner and the right rectangle squares off the
        // top-right, leaving top-left and bottom-right rounded.
        double d = Math.min(width, height), dh = d/2.0;
        outerRound = new RoundRectangle2D.Double(0, 0, width, height, d, d);
        bottomRect = new Rectangle2D.Double(0, dh, width-dh, height-dh);
        rightRect = new Rectangle2D.Double(dh, 0, width-dh, height-dh);
        outline = new Area(outerRound);
        outline.add(new Area(bottomRect));
        outline.add(new Area(rightRect));

        // The inner outline repeats this 2 pixels in, so bounds of 100x50 give 95x45 with diameter
        // 45.
        double id = Math.min(innerWidth, innerHeight), idh = id/2.0;
        innerRound = new RoundRectangle2D.Double(2, 2, innerWidth, innerHeight, id, id);
        innerBottomRect = new Rectangle2D.Double(2, idh+2, innerWidth-idh, innerHeight-idh);
        innerRightRect = new Rectangle2D.Double(idh+2, 2, innerWidth-idh, innerHeight-idh);
        innerOutline = new Area(innerRound);
        innerOutline.add(new Area(innerBottomRect));
        innerOutline.add(new Area(innerRightRect));
    }

    /**
     * Only resizes matter here; the remaining component and key callbacks are required by the
     * interfaces and do nothing.
     */
    @Override
    public final void componentHidden(ComponentEvent e) {}

    @Override
    public final void componentMoved(ComponentEvent e) {}

    @Override
    public final void componentShown(ComponentEvent e) {}

    @Override
    public final void keyTyped(KeyEvent e) {}

    @Override
    public final void keyPressed(KeyEvent e) {}

    @Override
    public final void keyReleased(KeyEvent e) {}

}
