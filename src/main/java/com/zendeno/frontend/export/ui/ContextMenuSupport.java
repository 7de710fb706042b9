package com.zendeno.frontend.export.ui;

import com.welneria.framework.gui.menu.MenuBuilder;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A context menu whose items are added again each time it is built.
 */
public abstract class ContextMenuSupport {
    private JPopupMenu menu;

    /**
     * Replaces the menu built before.
     */
    public void buildMenu() {
        MenuBuilder builder = new MenuBuilder();
        populateMenu(builder);
        menu = builder.createPopupMenu();
    }

    protected abstract void populateMenu(MenuBuilder builder);

    /**
     * Builds the menu with the current state of its actions and shows it.
     */
    public void show(Component component, int x, int y) {
        // Rebuilding on every show picks up items and enabled states that changed since the last
        // show.
        buildMenu();
        menu.show(component, x, y);
    }
}
