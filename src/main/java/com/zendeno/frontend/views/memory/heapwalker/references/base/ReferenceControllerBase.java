package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.frontend.heapwalker.outgoing.tree.DisplayOptions;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.heapwalker.references.ReferenceTable;
import com.zendeno.frontend.heapwalker.ui.panels.references.ViewType;

import java.util.Collection;
import java.util.List;

/**
 * Loads the references of a reference tree view and hands them to the view. The select action
 * of the controller switches the details (sizes) of the rows on and off.
 */
public abstract class ReferenceControllerBase extends AbstractReferenceView implements DisplayOptions {
    private final ReferenceTreeViewBase view;
    private boolean showDetails;

    protected ReferenceControllerBase(ReferenceTreeViewBase view) {
        super(view.getHeapContext(), view);
        this.view = view;
    }

    protected ReferenceTreeViewBase getTreeView() {
        return view;
    }

    protected abstract int getChildLimit();

    protected abstract void setChildLimit(int limit);

    protected abstract void referenceLoaded(Reference reference, HeapObject referrer);

    protected abstract void referencesLoaded(Collection references, HeapObject referrer);

    protected abstract void referenceTreeLoaded(ReferenceChain path, HeapObject referrer);

    protected abstract void loadingFinished();

    protected abstract boolean supportsOutgoing();

    protected abstract boolean supportsRetained();

    protected abstract boolean supportsPathToRoot();

    public abstract ViewType getViewType();

    protected int getReferenceLimit() {
        return getChildLimit();
    }

    protected void setReferenceLimit(int limit) {
        setChildLimit(limit);
    }

    protected void addObjectReferences(HeapReference reference, HeapObject target) {
        referenceLoaded(reference, target);
    }

    protected void addReferenceCollection(Collection references, HeapObject target) {
        referencesLoaded(references, target);
    }

    protected void addCollectionReferences(ReferenceChain path, HeapObject target) {
        referenceTreeLoaded(path, target);
    }

    protected void refreshView() {
        loadingFinished();
    }

    protected void showPathToRoot() {
        loadingFinished();
    }

    protected boolean isLimited() {
        return supportsOutgoing();
    }

    protected boolean isRetainedMode() {
        return supportsRetained();
    }

    protected boolean isPathToRootEnabled() {
        return supportsPathToRoot();
    }

    public List getReferenceList() {
        return view.getSelectedEntries();
    }

    public ReferenceTable createReferenceTable() {
        return getViewType() == ViewType.TREE_INCOMING ? ReferenceTable.INCOMING : ReferenceTable.OUTGOING;
    }

    public void setActive(boolean active) {
        showDetails = active;
    }

    protected boolean isDefaultSelected() {
        return showDetails;
    }

    public boolean showsDetails() {
        return isSelected();
    }
}
