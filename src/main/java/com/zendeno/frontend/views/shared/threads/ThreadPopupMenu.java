package com.zendeno.frontend.views.shared.threads;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.threaddump.ThreadHistoryView;

import javax.swing.JPopupMenu;

/**
 * The context menu of the threads of a thread view; its items act on the selected thread.
 */
public abstract class ThreadPopupMenu extends JPopupMenu {
    private final ThreadHistoryView panel;

    public ThreadPopupMenu(ThreadHistoryView panel) {
        // buildMenu is not called here, so the menu stays empty until a subclass calls it.
        this.panel = panel;
    }

    /**
     * Fills the menu with the items of createMenuItems.
     */
    protected void buildMenu() {
        MenuBuilder builder = new MenuBuilder();
        createMenuItems(builder);
        // Items are listed in full by createMenuItems before any of them is added to this menu.
        builder.populate(this);
    }

    protected abstract void createMenuItems(MenuBuilder menu);

    public ThreadHistoryView getPanel() {
        return panel;
    }

    /**
     * The selected thread as a ThreadSelection, or null.
     */
    protected Object getSelectedObject() {
        // Returned as a plain Object; callers cast it themselves.
        return panel.getSelectedThread();
    }
}
