package com.valtabex.logview.explorer;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

import com.valtabex.logview.config.Project;

/*
 * Handles tree expansion changes.
 */
final class TreeExpansionHandler implements TreeExpansionListener {

    /*
     * Called when the tree is expanded.
     */
    public final void treeExpanded(TreeExpansionEvent e) {
        // The cast assumes every tree node is an InfoTreeNode. Any other node type throws
        // ClassCastException.
        setExpanded((InfoTreeNode)e.getPath().getLastPathComponent(), true);
    }

    /*
     * Called when the tree is collapsed.
     */
    public final void treeCollapsed(TreeExpansionEvent e) {
        setExpanded((InfoTreeNode)e.getPath().getLastPathComponent(), false);
    }

    /*
     * Passes the expansion state to the Project of a project node.
     */
    private static void setExpanded(InfoTreeNode node, boolean expanded) {
        if (node != null) {
            // Only project nodes keep expansion state: expanding marks the Project active and
            // collapsing marks it inactive. getConfig() must not return null.
            switch (node.getConfig().getNodeType()) {
                case PROJECT:
                    ((Project)node.getConfig()).setActive(expanded);
                    break;
                    default : // do nothing
            }
        }
    }
}
