package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * A step of the heap walker's back and forward history.
 */
public abstract class HeapWalkerUndoableEdit extends AbstractUndoableEdit {
    private final HeapWalkerUndoManager undoManager;
    private final HeapWalkerFrame frame;

    protected HeapWalkerUndoableEdit(HeapWalkerUndoManager undoManager, HeapWalkerFrame frame) {
        this.undoManager = undoManager;
        this.frame = frame;
    }

    public HeapWalkerFrame getFrame() {
        return frame;
    }

    public HeapWalkerUndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * The object set the edit returns to, or null.
     */
    public abstract HeapDumpResponse getSnapshot();

    public abstract String getEditName();

    /**
     * The undo manager builds its undo and redo texts from this name.
     */
    public String getPresentationName() {
        return getEditName();
    }
}
