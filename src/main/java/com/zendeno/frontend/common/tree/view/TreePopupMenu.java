package com.zendeno.frontend.common.tree.view;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.tree.action.ShowTreeLegendAction;

/**
 * The context menu of a tree view. Subclasses add their items; the default items show the legend
 * of the tree.
 */
public abstract class TreePopupMenu {
    private final TreeView treeView;

    protected TreePopupMenu(TreeView treeView) {
        this.treeView = treeView;
    }

    protected TreeView getTreeView() {
        return treeView;
    }

    /**
     * Whether the default items are added.
     */
    protected boolean includeDefaultItems() {
        return true;
    }

    public void buildMenu(MenuBuilder builder) {
        // Subclasses return false from includeDefaultItems to leave out the legend item.
        if (includeDefaultItems()) {
            builder.addAction(new ShowTreeLegendAction(getTreeView()), MenuBuilder.GROUP_BOTTOM);
        }
    }

    public void configure(MenuBuilder builder) {
        // A subclass that overrides buildMenu keeps the legend item only if it calls the super
        // method.
        buildMenu(builder);
    }
}
