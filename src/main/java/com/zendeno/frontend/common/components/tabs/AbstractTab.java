package com.zendeno.frontend.common.components.tabs;

import com.welneria.framework.gui.menu.MenuBuilder;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * A tab of a view: the content of its context, in a scroll pane if asked for, with a context menu
 * that subclasses configure.
 */
public abstract class AbstractTab extends JPanel {
    private final TabContext context;
    private final boolean selfScrolling;

    protected AbstractTab(TabContext context, boolean selfScrolling) {
        super(new BorderLayout());
        this.context = context;
        this.selfScrolling = selfScrolling;
    }

    /**
     * Lays out the tab; subclasses call it when they are set up.
     */
    protected void build() {
        JComponent content = context.getTabContent();
        // Content that scrolls itself is added directly; any other content is wrapped in a scroll
        // pane.
        add(selfScrolling ? content : new JScrollPane(content), BorderLayout.CENTER);
        // The listener goes on the content rather than on the tab or the scroll pane, so clicks on
        // the content open the menu.
        content.addMouseListener(new TabMenuListener(this));
    }

    /**
     * Adds the items of the context menu.
     */
    protected void configure(MenuBuilder builder) {
    }

    JPopupMenu createMenu() {
        MenuBuilder builder = new MenuBuilder();
        // A new menu is built for each request, so configure can depend on the current state.
        configure(builder);
        return builder.createPopupMenu();
    }
}
