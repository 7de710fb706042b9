package com.zendeno.frontend.views.base.tree;

import com.welneria.framework.gui.menu.MenuBuilder;

/**
 * The context menu of the nodes of a tree: the actions of the tree view on its nodes.
 */
public class TreeMenuBuilder extends NodeFactory {
    private final TreeControllerBase controller;

    public TreeMenuBuilder(TreeControllerBase controller) {
        this.controller = controller;
    }

    public TreeControllerBase getController() {
        return controller;
    }

    protected void buildMenu(MenuBuilder menuBuilder) {
        // The node entries come from the view's buildMenu, so they follow the actions of the view.
        controller.getView().buildMenu(menuBuilder);
    }
}
