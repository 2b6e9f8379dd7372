package com.valtabex.logview.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
 * Handles mouse events for the Project Explorer.
 */
final class TreeMouseAdapter extends MouseAdapter {

    private ProjectExplorer tree;

    TreeMouseAdapter(ProjectExplorer tree) {
        this.tree = tree;
    }

    /*
     * Mouse clicks are ignored.
     */
    public final void mouseClicked(MouseEvent event) {

      }

    /*
     * Whenever the right mouse button is released, show the popup menu (where the release is the
     * platform's popup trigger).
     */
    public final void mouseReleased(MouseEvent event) {

        // Button 3 is MouseEvent.BUTTON3. PopupMenuTask also checks isPopupTrigger, so the menu
        // opens only where the platform treats this release as the popup trigger.
        if (3 == event.getButton()) {
            tree.showPopupLater(event);
        }
    }

    /*
     * Handles mouse pressed events.
     */
    public final void mousePressed(MouseEvent event) {

        // Runs on every press, whichever button, before any release handling.
        tree.notifySelectionLater();

        // Where the platform's popup trigger is the press (Linux), the menu opens here instead.
        if (3 == event.getButton()) {
            tree.showPopupLater(event);
        }
    }
}
