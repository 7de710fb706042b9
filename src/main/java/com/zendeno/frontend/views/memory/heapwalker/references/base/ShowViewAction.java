package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Shows a reference view in its screen by choosing it in the view selector.
 */
class ShowViewAction extends BaseAction {
    private final ReferenceTreeViewBase view;

    /**
     * The view is reached only through the selector, so it must already be listed there.
     */
    ShowViewAction(ReferenceTreeViewBase view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        // The selector's items are matched against this title, so a view with a changed title is
        // no longer picked.
        view.getViewSelector().setSelectedItem(view.getViewTitle());
    }
}
