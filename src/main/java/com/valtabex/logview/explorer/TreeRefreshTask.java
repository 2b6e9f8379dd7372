package com.valtabex.logview.explorer;

/*
 * Runs the tree's selection handling as a Runnable task.
 */
final class TreeRefreshTask implements Runnable {

    private ProjectExplorer tree;

    TreeRefreshTask(ProjectExplorer tree) {
        this.tree = tree;
    }

    /*
     * Handles the current selection of the project explorer tree.
     */
    public final void run() {
        // Runs the same handling as a selection change, without a selection event.
        tree.onNodeSelected();
    }
}
