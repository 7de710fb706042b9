/*
 * Keeps the view a tool bar belongs to and turns the items a subclass adds in buildMenu into a
 * popup menu. Each createMenu call starts a new MenuBuilder, so every menu is built afresh.
 */
package com.zendeno.frontend.components.tree.common;

import com.welneria.framework.gui.menu.MenuBuilder;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Builds the menu of a view's tool bar.
 */
public abstract class ToolbarBuilder {
    private final JComponent view;

    protected ToolbarBuilder(JComponent view) {
        this.view = view;
    }

    public JComponent getView() {
        return view;
    }

    public abstract void buildMenu(MenuBuilder builder);

    public JPopupMenu createMenu() {
        MenuBuilder builder = new MenuBuilder();
        buildMenu(builder);
        return builder.createPopupMenu();
    }
}
