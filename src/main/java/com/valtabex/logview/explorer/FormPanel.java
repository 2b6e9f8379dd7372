package com.valtabex.logview.explorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import com.valtabex.logview.util.UiTheme;

/**
 *  Base class for all Panels with a GridBagLayout. This Panel provides methods for adding rows to the layout. A row contains two components, one
 * on the left column, the other one on the right.
 */
public abstract class FormPanel extends JPanel {

    /** Index of next row to be added */
    protected int rowIndex = 0;

    /**
     * Add a row with the given label and the component to the layout of the panel. The label is aligned with the right side of the parent
     * component and is placed into the left column. The component itself is placed into the right column.
     *
     * @param c The constraints to be used
     * @param parent The parent component, normally a panel with a layout
     * set to GridBagLayout
     * @param name The human-readable name of the new row
     * @param comp The component of the new row
     */
    protected final void addRow(GridBagConstraints c, Container parent, String name, Component comp) {

        // Only gridx, gridy and anchor are set here. Fill, weights, insets and padding carry over
        // from whatever the caller or an earlier row method left in the constraints. rowIndex
        // belongs to this panel, not to the parent, so rows added to different parents share one
        // count.
        c.gridx = 0;
        c.gridy = rowIndex;
        // NORTHEAST right-aligns the label and keeps it at the top of its cell, so it lines up
        // with the first line of a taller component such as a wrapped text area.
        c.anchor = GridBagConstraints.NORTHEAST;
        parent.add(new JLabel(name), c);
        c.gridx = 1;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.WEST;
        parent.add(comp, c);
        rowIndex++;
    }

    /**
     * Add a row with the given label and the component to the layout of the panel. The label is aligned with the upper left corner of its
     * cell and is placed into the left column. The component itself is placed into the right column.
     *
     * @param c The constraints to be used
     * @param parent The parent component, normally a panel with a layout
     * set to GridBagLayout
     * @param name The human-readable name of the new row
     * @param comp The component of the new row
     */
    protected final void addTopAlignedRow(GridBagConstraints c, Container parent, String name, Component comp) {

        // Same as addRow except for the NORTHWEST anchor, which left-aligns the label.
        c.gridx = 0;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.NORTHWEST;
        parent.add(new JLabel(name), c);
        c.gridx = 1;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.WEST;
        parent.add(comp, c);
        rowIndex++;
    }

    /**
     * Add a label row to the panel. Set the font to given font and add a new row. Return the console label (right col) for futher use (e.g.
     * adding text to it
     *
     * @param c The constraints to be used
     * @param parent The parent component, normally a panel with a layout
     * set to GridBagLayout
     * @param name The human-readable name of the new row
     * @param fontLabel Font of label
     * @param fontConsole Font of console (used to display text)
     * @return The label component
     */
    protected final JLabel addFontRow(GridBagConstraints c, Container parent, String name, Font fontLabel, Font fontConsole) {

        c.gridx = 0;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.EAST;
        // Unlike the other row methods, this one sets fill and weightx itself. It leaves them at
        // HORIZONTAL and 1.0, and later rows built with the same constraints inherit those values.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0d;
        JLabel label = new JLabel(name);
        // Use label font for the first column
        label.setFont(fontLabel);
        parent.add(label, c);

        c.gridx = 1;
        c.gridy = rowIndex;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // weightx 1.0 gives the right column all extra horizontal space, so the value label
        // stretches with the panel.
        c.weightx = 1.0d;
        label = new JLabel();
        // Use console font for the console
        label.setFont(fontConsole);
        parent.add(label, c);
        rowIndex++;
        return label;
    }

    /**
     * Add a row with a text label in the left column and two labels in the following columns.
     *
     * @param c The constraints to be used
     * @param parent The parent component, normally a panel with a layout
     * set to GridBagLayout
     * @param lblLabel The text of the label in the left column
     * @param label The label for the second column
     * @param label2 The label for the third column
     */
    protected final void addTripleRow(
        GridBagConstraints c,
        Container parent,
        String lblLabel,
        JLabel label,
        JLabel label2) {

        // All three cells use the same gridy. Afterwards the anchor stays at CENTER for the next
        // caller.
        c.gridx = 0;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.EAST;
        JLabel lbl = new JLabel(lblLabel);
        parent.add(lbl, c);

        c.gridx = 1;
        c.anchor = GridBagConstraints.CENTER;
        parent.add(label, c);
        c.gridx = 2;
        parent.add(label2, c);
        rowIndex++;
    }

    /**
     * Create a titeld JPanel with a GridBagLayout and the provided title and size.
     *
     * @param title The title to be displayed
     * @param width The preferred width
     * @param height The preferred height
     * @return A JPanel with GridBagLayout
     */
    protected static JPanel createTitledPanel(String title, int width, int height) {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                title));
        panel.setPreferredSize(new Dimension(width, height));
        // The minimum size matches the preferred size, so a GridBagLayout parent that falls back
        // to minimum sizes still cannot shrink the panel below width x height.
        panel.setMinimumSize(new Dimension(width, height));
        return panel;
    }

    /**
     * Add a label with a displaytext which is possibly truncated. Set a tooltip with the original label regardless of truncation.
     *
     * @param label The Label to be changed
     * @param labelText The text to set
     * @param maxLen The maximum text length, labelText will be truncated if
     * necessary
     */
    protected static void setTruncatedText(JLabel label, String labelText, int maxLen) {

        // The tooltip always holds the full text, truncated or not. labelText must not be null
        // because length() is called on it.
        label.setToolTipText(labelText);
        // Truncated text is maxLen characters plus "...". For example, maxLen 5 turns "Borehole"
        // into "Boreh...".
        if (labelText.length() > maxLen) {
            label.setText(labelText.substring(0, maxLen) + "...");
        }
        else {
            label.setText(labelText);
        }
    }

    /**
     * Create a label using the bold theme font
     *
     * @param labelText The text of the label to be created
     * @return A new JLabel with the desired name
     */
    protected static JLabel createLabel(String labelText) {

        JLabel label = new JLabel(labelText);
        // Every label built here shares the theme's bold font instance.
        label.setFont(UiTheme.boldFont);
        return label;
    }
}
