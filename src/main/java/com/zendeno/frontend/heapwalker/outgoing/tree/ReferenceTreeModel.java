package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.TreeSelectionHandler;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceRow;

/**
 * A top-level row of a reference tree: an object of the current object set. The root of the tree
 * is such a row without an object.
 */
public class ReferenceTreeModel extends HeapObjectNode implements ReferenceRow, TreeSelectionHandler {
    private final ReferenceRoot model;

    public ReferenceTreeModel(HeapObject object, ReferenceRoot model) {
        super(object);
        this.model = model;
    }

    public ReferenceRoot getReferenceModel() {
        return model;
    }

    /**
     * Needs a row with an object; the root row has none.
     */
    public CodeLocation getMember() {
        return getObject().getSource();
    }

    protected ViewContext getViewContext() {
        // Reached through the root, so all top-level rows share one heap walker view.
        return model.getModel().getHeapWalkerView();
    }
}
