package com.valtabex.logview.explorer;

import com.valtabex.logview.config.TreeItem;

/**
 * Tree node that is not flagged.
 */
public final class PlainTreeNode extends InfoTreeNode {

    /**
     * Always passes false, so isFlagged() returns false for this node.
     */
    public PlainTreeNode(TreeItem p) {
        super(p, false);
    }
}
