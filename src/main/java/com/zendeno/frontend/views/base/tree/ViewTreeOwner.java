package com.zendeno.frontend.views.base.tree;

/**
 * The owner of the nodes of a tree view state, which the nodes ask how to show themselves.
 */
public class ViewTreeOwner extends TreeNodeOwner {

    public ViewTreeOwner(TreeViewState view) {
        super(view);
    }

    public TreeViewState getView() {
        // This cast relies on the owner panel being the TreeViewState given to the constructor.
        return (TreeViewState) getOwnerPanel();
    }

    /**
     * Whether the nodes of the tree start collapsed.
     */
    public boolean isAllCollapsed() {
        return getView().isCollapsedByDefault();
    }
}
