/*
 * Reacts to changes in a tree model by scrolling the ProjectExplorer so that a changed path
 * becomes visible. Only treeStructureChanged scrolls, using the path carried by the event; the
 * other three callbacks do not scroll.
 */
package com.valtabex.logview.explorer;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeScrollListener implements TreeModelListener {

    private ProjectExplorer tree;

    TreeScrollListener(ProjectExplorer tree) {
        this.tree = tree;
    }

    @Override
    public final void treeNodesChanged(TreeModelEvent event) {
        DefaultMutableTreeNode node;
        node = (DefaultMutableTreeNode)
            (event.getTreePath().getLastPathComponent());
        int[] indices = event.getChildIndices();
        if (indices != null && indices.length > 0) {
            node.getChildAt(indices[0]);
        }
    }

    @Override
    public final void treeNodesInserted(TreeModelEvent event) {
    }

    @Override
    public final void treeNodesRemoved(TreeModelEvent event) {
    }

    @Override
    public final void treeStructureChanged(TreeModelEvent event) {
        TreePath path;
        path = event.getTreePath();
        path.getLastPathComponent();
        // The event path names the node whose subtree was replaced, so that node is the one
        // brought into view.
        tree.scrollPathToVisible(path);
    }
}
