/*
 * Toolbar action that moves a reference view's selection one top-level object back or forward. The
 * single back flag picks the label, tooltip and icon when the action is built, and it is passed
 * unchanged to the view's step method each time the action runs.
 */
package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;

/**
 * Selects the previous or the next top-level object of a reference view.
 */
class StepAction extends BaseAction {
    private final ReferenceTreeViewBase view;
    private final boolean back;

    StepAction(ReferenceTreeViewBase view, boolean back) {
        this.view = view;
        this.back = back;
        putValue(NAME, back ? "Previous Object" : "Next Object");
        putValue(SHORT_DESCRIPTION, back ? "Select the previous object" : "Select the next object");
        putValue(SMALL_ICON, Dialogs.loadIcon(back ? "previous_16.png" : "next_16.png"));
    }

    public void actionPerformed(ActionEvent e) {
        view.step(back);
    }
}
