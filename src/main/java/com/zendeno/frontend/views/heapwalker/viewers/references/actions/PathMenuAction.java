/*
 * Switches the heap walker to the classes screen and selects the row of the class at the owner's
 * code location. Needs the classes screen to have loaded its rows for the selection to take
 * effect.
 */
package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.Owner;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;

import java.awt.event.ActionEvent;

/**
 * Shows the class of the selected object in the classes screen.
 */
public class PathMenuAction extends BaseAction {
    private final HeapWalkerContext context;
    private final Owner owner;

    public PathMenuAction(HeapWalkerContext context, Owner owner) {
        this.context = context;
        this.owner = owner;
        putValue(NAME, "Show Class");
        putValue(SHORT_DESCRIPTION, "Show the class of the selected object in the classes screen");
        // Starts disabled.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        CodeLocation location = owner.getCodeLocation();
        // With no code location, nothing happens.
        if (location != null) {
            HeapWalkerView view = context.getView();
            // The screen is shown before selectClass is called, since showing it may start loading
            // the classes. selectClass only selects rows that are already in the model.
            view.getWalkerFrame().showScreen(HeapWalkerView.SCREEN_CLASSES, false, true, null);
            ((ClassesScreen)view.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES)).selectClass(location.getClassName());
        }
    }
}
