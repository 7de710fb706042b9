/*
 * Undoable edit for a heap walker screen change that may also switch the object set. snapshot and
 * references describe the side before the change; currentSnapshot, redoReferences and layout
 * describe the side after it. A half-way edit starts without the after side, which
 * HeapWalkerUndoManager.finishPending fills in later. Undo and redo swap the object set and
 * references only when the two snapshots differ, and they move the frame's history to match.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.model.heap.ReferenceData;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

public class ScreenChangeEdit extends HeapWalkerUndoableEdit {
    private String screenName;
    private ViewState state;
    private ViewState afterState;
    private String name;
    private HeapDumpResponse snapshot;
    private HeapDumpResponse currentSnapshot;
    private ObjectSelection layout;
    private ReferenceData references;
    private ReferenceData redoReferences;

    public ScreenChangeEdit(HeapWalkerUndoManager manager, HeapWalkerFrame frame, String screenName, ViewState state, String name, HeapDumpResponse snapshot, ReferenceData references, boolean halfWay) {
        super(manager, frame);
        this.screenName = screenName;
        this.state = state;
        this.name = name;
        this.snapshot = snapshot;
        this.references = references;
        // A half-way edit leaves currentSnapshot null, so until it is finished it counts as a
        // snapshot change.
        if (!halfWay) {
            currentSnapshot = snapshot;
        }
    }

    @Override
    public HeapDumpResponse getSnapshot() {
        return snapshot;
    }

    /**
     * Compared by identity, so only a different HeapDumpResponse instance counts as a change.
     */
    public boolean isSnapshotChanged() {
        return snapshot != currentSnapshot;
    }

    public void setRedoReferences(ReferenceData redoReferences) {
        this.redoReferences = redoReferences;
    }

    public void setCurrentSnapshot(HeapDumpResponse snapshot) {
        currentSnapshot = snapshot;
        // The selection is captured together with the after set; redo adds it back to the history
        // and getEditName uses its title.
        layout = getFrame().getView().getSelection();
    }

    @Override
    public boolean addEdit(UndoableEdit edit) {
        // Absorbs only edits whose class is exactly AbstractUndoableEdit, not any of its
        // subclasses.
        return edit.getClass() == AbstractUndoableEdit.class;
    }

    public ViewState getState() {
        return state;
    }

    @Override
    public void undo() {
        final HeapWalkerFrame frame = getFrame();
        // The after state and the closed flag are both read before super.undo runs.
        captureAfterState();
        boolean snapshotClosed = getUndoManager().isClosed();
        super.undo();
        HeapWalkerView view = frame.getView();
        if (snapshot != currentSnapshot) {
            if (currentSnapshot != null) {
                HeapWalkerHistory history = frame.getHistory();
                // Steps the history back past the selection this change added. If the manager is
                // not closed, currentSnapshot is refreshed from the view so that redo restores
                // that set.
                history.goBack();
                if (!snapshotClosed) {
                    currentSnapshot = view.getObjectSet();
                    history.update();
                }
            }
            if (!snapshotClosed) {
                applyReferences(references);
                view.setObjectSet(snapshot);
            }
        }
        if (!snapshotClosed) {
            // The home screen is restored through the view state instead of showScreen.
            if (!screenName.equals("home")) {
                frame.showScreen(screenName, true, false, state);
                view.getBackAction().setEnabled(true);
            }
            else {
                view.restoreViewState(state);
            }
        }
    }

    private void applyReferences(ReferenceData references) {
        getFrame().getView().setReferenceData(references);
    }

    public void captureAfterState() {
        if (!getUndoManager().isReplaying()) {
            afterState = getFrame().getViewState();
        }
    }

    @Override
    public void redo() {
        super.redo();
        HeapWalkerFrame frame = getFrame();
        HeapWalkerView view = frame.getView();
        if (snapshot != currentSnapshot) {
            applyReferences(redoReferences);
            view.setObjectSet(currentSnapshot);
            if (currentSnapshot != null) {
                ObjectSelection selection = layout;
                frame.getHistory().addSelection(selection);
            }
        }
        // After super.redo, the saved state of the following screen change edit takes precedence
        // over the state captured at undo.
        ViewState stateToSet = getUndoManager().getSavedState();
        if (stateToSet == null) {
            stateToSet = afterState;
        }
        frame.showScreen(name, true, false, stateToSet);
        view.getBackAction().setEnabled(true);
    }

    @Override
    public String getEditName() {
        if (isSnapshotChanged()) {
            return layout.getTitle() + " (" + layout.getDescription() + ")";
        }
        else {
            return "Screen change to " + name;
        }
    }
}
