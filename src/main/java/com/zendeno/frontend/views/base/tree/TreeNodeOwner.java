package com.zendeno.frontend.views.base.tree;

import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

/**
 * The tree of a tree view as its actions and selection see it: the nodes shown by the view's tree
 * at the time they are asked for.
 */
public class TreeNodeOwner {
    private final AbstractTreeView panel;

    public TreeNodeOwner(AbstractTreeView panel) {
        this.panel = panel;
    }

    public AbstractTreeView getOwnerPanel() {
        return panel;
    }

    public Object getRoot() {
        // The root is read on each call, so it follows a root replaced by setRoot after this owner
        // was made.
        return panel.getTree().getModel().getRoot();
    }
}
