/*
 * Reference view action that makes the stored selection the new object set, with outgoing
 * references shown. The view updates the items through setItems, and the shared showReferences in
 * the base class does the work with the flag set to false.
 */
package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the selected objects the new object set and shows their outgoing references.
 */
public class OutgoingAction extends ReferenceViewAction {
    /**
     * Starts empty, so acting before any setItems passes an empty set.
     */
    private Set items = new HashSet();

    public OutgoingAction(AbstractReferenceView view) {
        super(view, "Outgoing References", "Show the outgoing references of the selected objects", "outgoing_16.png");
    }

    public void setItems(Set items) {
        this.items = items;
    }

    public void actionPerformed(ActionEvent e) {
        // The false flag picks outgoing references; IncomingAction passes true.
        showReferences(items, false);
    }
}
