/*
 * Records heap walker navigation as undoable edits built from the owning view and its frame:
 * pushScreen records a screen change and pushOverview a return to the overview. When a screen
 * change also swaps the object set, the edit is first recorded with the previous set and is held
 * as pending until finishPending supplies the new snapshot and references. The discard and close
 * callbacks drop the pending edit, so a later finishPending leaves it alone.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.model.heap.ReferenceData;
import com.zendeno.frontend.shared.view.undo.BaseUndoManager;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;

import javax.swing.undo.UndoableEdit;

public class HeapWalkerUndoManager extends BaseUndoManager {

    private HeapWalkerView owner;
    private ScreenChangeEdit pendingEdit;

    public HeapWalkerUndoManager(HeapWalkerView owner) {
        this.owner = owner;
    }

    @Override
    protected Class getEditClass() {
        return HeapWalkerUndoableEdit.class;
    }

    @Override
    public String getName() {
        return "heap walker";
    }

    public HeapWalkerView getView() {
        return owner;
    }

    public boolean isIdle() {
        // Idle when there is nothing to undo or when the next undo is an OverviewEdit.
        return !hasUndoableEdit() || getNextUndoEdit() instanceof OverviewEdit;
    }

    public ViewState getSavedState() {
        // The view state of the next redo edit, which ScreenChangeEdit.redo prefers over its own
        // captured state; null when that edit is not a screen change.
        UndoableEdit edit = getNextRedoEdit();
        if (edit != null && edit instanceof ScreenChangeEdit) {
            ScreenChangeEdit sce = (ScreenChangeEdit) edit;
            return sce.getState();
        }
        return null;
    }

    @Override
    public void onDiscard() {
        pendingEdit = null;
        super.onDiscard();
    }

    @Override
    public void onDiscardRedo() {
        pendingEdit = null;
        super.onDiscardRedo();
    }

    @Override
    public void onClose() {
        pendingEdit = null;
        super.onClose();
    }

    public void pushOverview() {
        HeapWalkerFrame frame = owner.getWalkerFrame();
        HeapWalkerHistory history = owner.getWalkerFrame().getHistory();
        pushEdit(
            new OverviewEdit(this, frame, frame.getScreenName(), frame.getViewState(), owner.getObjectSet(), history.captureState()));
        // The history state has already been captured into the edit, so it is cleared only after
        // the edit can restore it on undo.
        history.clear();
        owner.restoreViewState((ViewState) null);
    }

    public void pushScreen(String screenName, ViewState state, String name) {
        boolean customSnapshot = owner.isObjectSetChanging();
        // While the object set is changing, the new set is not yet known. The edit therefore
        // records the previous set and references and is marked half-way.
        ScreenChangeEdit scEdit = new ScreenChangeEdit(this, owner.getWalkerFrame(), screenName, state, name, customSnapshot ? owner.getPreviousObjectSet() : owner.getObjectSet(), customSnapshot ? owner.getPreviousReferenceData() : owner.getReferenceData(), customSnapshot);
        if (customSnapshot) {
            pendingEdit = scEdit;
        }
        pushEdit(scEdit);
    }

    public void finishPending(HeapDumpResponse snapshot, ReferenceData references) {
        if (pendingEdit != null) {
            pendingEdit.setCurrentSnapshot(snapshot);
            pendingEdit.setRedoReferences(references);
            pendingEdit = null;
        }
    }
}
