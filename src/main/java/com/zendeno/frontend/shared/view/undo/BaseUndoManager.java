package com.zendeno.frontend.shared.view.undo;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager of a view's back and forward navigation. It accepts only edits of its edit class
 * and tells whether an undo or redo is being replayed.
 */
public abstract class BaseUndoManager extends UndoManager {
    private boolean replaying;
    private boolean closed;

    protected abstract Class getEditClass();

    public abstract String getName();

    public boolean hasUndoableEdit() {
        // editToBeUndone is null when nothing is left to undo.
        return editToBeUndone() != null;
    }

    public UndoableEdit getNextUndoEdit() {
        return editToBeUndone();
    }

    public UndoableEdit getNextRedoEdit() {
        return editToBeRedone();
    }

    /**
     * Adds an edit; edits that could be redone are discarded.
     */
    public void pushEdit(UndoableEdit edit) {
        // Edits of any other class are ignored without notice.
        if (getEditClass().isInstance(edit)) {
            if (editToBeRedone() != null) {
                // The hook runs before addEdit because UndoManager.addEdit drops the edits that
                // could be redone.
                onDiscardRedo();
            }
            addEdit(edit);
        }
    }

    public synchronized void undo() {
        // The flag lets listeners tell a replay from new navigation. The finally block clears it
        // even when super.undo throws CannotUndoException.
        replaying = true;
        try {
            super.undo();
        } finally {
            replaying = false;
        }
    }

    public synchronized void redo() {
        replaying = true;
        try {
            super.redo();
        } finally {
            replaying = false;
        }
    }

    /**
     * Forgets all edits.
     */
    public void onDiscard() {
        discardAllEdits();
    }

    /**
     * Called before the edits that could be redone are dropped by a new edit.
     */
    public void onDiscardRedo() {
    }

    /**
     * The view is closed: edits are dropped and later undos only rewind the history.
     */
    public void onClose() {
        closed = true;
        // closed is never reset, so the manager stays closed for good.
        discardAllEdits();
    }

    public boolean isReplaying() {
        return replaying;
    }

    public boolean isClosed() {
        return closed;
    }
}
