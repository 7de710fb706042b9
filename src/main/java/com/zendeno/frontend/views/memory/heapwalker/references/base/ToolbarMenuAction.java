/*
 * Toolbar action that pops up the menu of a ToolbarBuilder just under whichever button fired it.
 */
package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.components.tree.common.ToolbarBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Opens the menu of a view's tool bar below its button.
 */
class ToolbarMenuAction extends BaseAction {
    private final ToolbarBuilder toolbar;

    ToolbarMenuAction(ToolbarBuilder toolbar) {
        this.toolbar = toolbar;
        putValue(NAME, "Actions");
        putValue(SHORT_DESCRIPTION, "Actions on the selected rows");
    }

    public void actionPerformed(ActionEvent e) {
        Component button = (Component)e.getSource();
        // The event source must be a Component, or this cast fails; the menu's top-left corner
        // goes at the button's bottom-left, with y equal to the button's height.
        toolbar.createMenu().show(button, 0, button.getHeight());
    }
}
