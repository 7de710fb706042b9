/*
 * Menu or toolbar action that asks the heap walker view to step back or forward through its
 * history. The back flag chosen at construction decides the direction, the name, the tooltip and
 * the icon.
 */
package com.zendeno.frontend.heapwalker;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;

/**
 * Goes back to the previous or forward to the next step of the heap walker.
 */
class NavigationAction extends BaseAction {
    private final HeapWalkerView view;
    private final boolean back;

    NavigationAction(HeapWalkerView view, boolean back) {
        this.view = view;
        this.back = back;
        putValue(NAME, back ? "Back" : "Forward");
        putValue(SHORT_DESCRIPTION, back ? "Go back to the previous object set or screen" : "Go forward to the next object set or screen");
        putValue(SMALL_ICON, Dialogs.loadIcon(back ? "back_16.png" : "forward_16.png"));
    }

    public void actionPerformed(ActionEvent e) {
        // The flag fixed at construction tells navigate which direction to move on every
        // invocation.
        view.navigate(back);
    }
}
