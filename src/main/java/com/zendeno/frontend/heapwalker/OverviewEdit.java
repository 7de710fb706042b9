/*
 * Undoable edit for leaving a screen for the heap walker overview. It keeps the screen name, view
 * state, object set and history captured when the overview was shown. Undo puts these back; redo
 * returns to the initial object set with an empty history and the view state captured at undo
 * time.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;

public class OverviewEdit extends HeapWalkerUndoableEdit {

    private String screenName;
    private ViewState state;
    private ViewState afterState;
    private HeapDumpResponse snapshot;
    private HeapWalkerSnapshotState viewState;

    public OverviewEdit(HeapWalkerUndoManager manager, HeapWalkerFrame frame, String screenName, ViewState state, HeapDumpResponse snapshot, HeapWalkerSnapshotState editorState) {
        super(manager, frame);
        this.screenName = screenName;
        this.state = state;
        this.snapshot = snapshot;
        viewState = editorState;
    }

    @Override
    public HeapDumpResponse getSnapshot() {
        return null;
    }

    @Override
    public void undo() {
        super.undo();
        HeapWalkerFrame frame = getFrame();
        // The after state is captured on the first undo and on any undo outside a replay, so
        // replays reuse the earlier capture.
        if (afterState == null || !getUndoManager().isReplaying()) {
            afterState = frame.getViewState();
        }
        HeapWalkerView view = frame.getView();
        view.setObjectSet(snapshot);
        frame.showScreen(screenName, true, false, state);
        view.getBackAction().setEnabled(true);
        frame.getHistory().restoreState(viewState);
    }

    @Override
    public void redo() {
        super.redo();
        HeapWalkerFrame frame = getFrame();
        HeapWalkerView view = frame.getView();
        view.setObjectSet(view.getInitialObjectSet());
        frame.getHistory().clear();
        view.restoreViewState(afterState);
    }

    @Override
    public String getEditName() {
        return "Heap Walker Overview";
    }
}
