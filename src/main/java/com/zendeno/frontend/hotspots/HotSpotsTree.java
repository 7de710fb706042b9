package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.views.base.tree.TreeNodeOwner;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

/**
 * The tree of the hot spots view: the hot spots at the top, their back traces below.
 */
public class HotSpotsTree extends TreeNodeOwner {

    public HotSpotsTree(AbstractTreeView view) {
        super(view);
    }

    /**
     * The root of the tree the view shows.
     */
    public Object getRoot() {
        // Reads the panel's current model on each call, so a replaced model is followed.
        return getOwnerPanel().getTree().getModel().getRoot();
    }
}
