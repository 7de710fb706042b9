package com.zendeno.frontend.views.heapwalker.panels.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;

/**
 * Base of actions of the heap walker that make a new object set, such as the filters of the
 * outgoing references.
 */
public abstract class HeapWalkerAction extends BaseAction {
    private final HeapWalkerView view;

    protected HeapWalkerAction(HeapWalkerView view) {
        this.view = view;
    }

    public HeapWalkerView getView() {
        return view;
    }

    /**
     * Applies filters of the current object set.
     */
    protected HeapWalkerContext getFilterHandler() {
        // Not stored here: the view is asked at each call, so this follows whatever context the
        // view holds at that moment.
        return view.getWalkerContext();
    }
}
