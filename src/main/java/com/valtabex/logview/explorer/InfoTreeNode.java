/*
 * Swing tree node that pairs a TreeItem with a flag fixed at construction; the two subclasses each
 * pick the flag. The tree shows the item's display name.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.config.TreeItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that shows the display name of its item.
 */
public abstract class InfoTreeNode extends DefaultMutableTreeNode {

    private boolean flagged = false;
    private TreeItem config;
    
    public InfoTreeNode(TreeItem c,boolean flag) {
        config= c;
        flagged = flag;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public String toString() {
    	// A null item gives an empty label instead of failing, so the node shows blank.
    	String displayName = "";
    	if(config != null)
            displayName = config.getDisplayName();
    	return displayName;
    }

    public final TreeItem getConfig() {
        return config;
    }
}
