package com.zendeno.frontend.heapwalker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The chain of selections that led from all objects to the current object set. Going back
 * keeps the later steps until a new selection replaces them.
 */
public class HeapWalkerHistory {
    /**
     * Index of the current step; -1 when the history is empty.
     */
    private List selections = new ArrayList();
    private int current = -1;
    private final ChangeListener listener;

    public HeapWalkerHistory(ChangeListener listener) {
        this.listener = listener;
    }

    public ObjectSelection getCurrentSelection() {
        return current >= 0 ? (ObjectSelection)selections.get(current) : null;
    }

    /**
     * The selections up to the current one.
     */
    public List getSelections() {
        // A copy up to the current step, so it is empty when current is -1 and never includes the
        // steps after a back.
        return new ArrayList(selections.subList(0, current + 1));
    }

    public void addSelection(ObjectSelection selection) {
        // A new selection drops every step after the current one before it is added.
        while (selections.size() > current + 1) {
            selections.remove(selections.size() - 1);
        }
        selections.add(selection);
        current++;
        update();
    }

    public void goBack() {
        if (current >= 0) {
            current--;
        }
    }

    /**
     * Tells the listener that the current step changed.
     */
    public void update() {
        listener.stateChanged(new ChangeEvent(this));
    }

    public void clear() {
        selections.clear();
        current = -1;
        update();
    }

    public HeapWalkerSnapshotState captureState() {
        // The list is copied so that later steps do not change the captured state; the selections
        // themselves are shared.
        return new HeapWalkerSnapshotState(new ArrayList(selections), current);
    }

    public void restoreState(HeapWalkerSnapshotState state) {
        // Copied again, so the same state can be restored more than once.
        selections = new ArrayList(state.selections);
        current = state.current;
        update();
    }
}
