/*
 * A fresh MenuBuilder is made on each call, filled by the subclass's buildMenu, and only then
 * turned into the popup menu.
 */
package com.zendeno.frontend.views.base.tree;

import com.welneria.framework.gui.menu.MenuBuilder;

import javax.swing.JPopupMenu;

/**
 * Makes the popup menu of a tree view.
 */
public abstract class NodeFactory {

    public JPopupMenu createPopupMenu() {
        MenuBuilder menuBuilder = new MenuBuilder();
        buildMenu(menuBuilder);
        return menuBuilder.createPopupMenu();
    }

    protected abstract void buildMenu(MenuBuilder menuBuilder);
}
