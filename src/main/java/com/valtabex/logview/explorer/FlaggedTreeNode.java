package com.valtabex.logview.explorer;

import com.valtabex.logview.config.TreeItem;

/**
 * Tree node that is flagged.
 */
public final class FlaggedTreeNode extends InfoTreeNode {

    /**
     * Always passes true, so isFlagged() returns true for this node.
     */
    public FlaggedTreeNode(TreeItem p) {
        super(p, true);
    }
}
