/*
 * Reference view action that makes the stored selection the new object set, with incoming
 * references shown. The view updates the items through setItems, and the shared showReferences in
 * the base class does the work with the flag set to true.
 */
package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the selected objects the new object set and shows their incoming references.
 */
public class IncomingAction extends ReferenceViewAction {
    /**
     * Starts empty, so acting before any setItems passes an empty set.
     */
    private Set items = new HashSet();

    public IncomingAction(AbstractReferenceView view) {
        super(view, "Incoming References", "Show the incoming references of the selected objects", "incoming_16.png");
    }

    public void setItems(Set items) {
        this.items = items;
    }

    public void actionPerformed(ActionEvent e) {
        // The true flag picks incoming references; OutgoingAction passes false.
        showReferences(items, true);
    }
}
