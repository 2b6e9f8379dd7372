package com.valtabex.logview.explorer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/*
 * Handles tree selection changes.
 */
final class TreeSelectionHandler implements TreeSelectionListener {

    private ProjectExplorer tree;

    TreeSelectionHandler(ProjectExplorer tree) {
        this.tree = tree;
    }

    /*
     * Called when the tree selection is changed.
     */
    public final void valueChanged(TreeSelectionEvent event) {

        // The event contents are ignored. The explorer reads its own current selection, which is
        // why TreeRefreshTask can call the same method.
        this.tree.onNodeSelected();

    }
}
