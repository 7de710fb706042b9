package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;

/**
 * Renders the outgoing reference tree: one cell with the reference and its object.
 */
public class OutgoingReferenceRenderer extends AbstractReferenceRenderer {

    public OutgoingReferenceRenderer(HeapWalkerView heapWalker, OutgoingTreeModel model) {
        // Passes 1 to the base renderer: each row draws reference and object in a single cell.
        super(heapWalker, model, 1);
    }
}
