package com.zendeno.frontend.views.base.tree;

import com.welneria.framework.gui.menu.MenuBuilder;

/**
 * The popup menu of a tree view outside of its nodes.
 */
public class PopupMenuBuilder extends NodeFactory {
    private final TreeViewState view;

    public PopupMenuBuilder(TreeViewState view) {
        this.view = view;
    }

    public TreeViewState getView() {
        return view;
    }

    /**
     * Adds no entries here; a subclass adds the items shown when the pointer is outside every
     * node.
     */
    protected void buildMenu(MenuBuilder menuBuilder) {
    }
}
