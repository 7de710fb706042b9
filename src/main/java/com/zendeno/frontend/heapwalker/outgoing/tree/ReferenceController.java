/*
 * Connects the reference view to the base controller. The child limit is read from and written to
 * the session's batch size, and each loading callback forwards its references to the matching add
 * method on the view. Subclasses supply count, the number of references an object has, which the
 * view uses to size its "load more" rows.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceControllerBase;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceTreeViewBase;

import java.util.Collection;

import javax.swing.SwingUtilities;

public abstract class ReferenceController extends ReferenceControllerBase {

    protected ReferenceController(HeapReferencesView view) {
        super(view);
    }

    public abstract int count(HeapObject object);

    protected HeapReferencesView getView() {
        return (HeapReferencesView) super.getTreeView();
    }

    @Override
    protected int getChildLimit() {
        return getView().getStats().getBatchSize();
    }

    @Override
    protected void setChildLimit(int limit) {
        getView().getStats().setBatchSize(limit);
    }

    @Override
    protected void referenceLoaded(Reference reference, HeapObject referrer) {
        getView().addReference(reference, referrer);
    }

    @Override
    protected void referencesLoaded(Collection references, HeapObject referrer) {
        getView().addReferences(references, referrer);
    }

    @Override
    protected void referenceTreeLoaded(ReferenceChain path, HeapObject referrer) {
        getView().addReferenceTree(path, referrer);
    }

    /**
     * Posted with invokeLater, so the final refreshTree runs behind any insertion events the view
     * has already posted to the event queue, and then expands the collected nodes.
     */
    @Override
    protected void loadingFinished() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getView().refreshTree(false);
            }
        });
    }

    @Override
    protected ReferenceTreeViewBase getTreeView() {
        return getView();
    }
}
