package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.StyledLabel;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;

/**
 * A row of an outgoing reference tree: an object that the parent row refers to. In the dominator
 * tree an object may be retained by its parent without a direct reference; its reference has the
 * type UNKNOWN and is shown as a transitive reference.
 */
public class OutgoingReferenceNode extends ReferenceNode {
    /**
     * Shared label for every reference of type UNKNOWN; only its name is ever shown.
     */
    public static final ReferenceName TRANSITIVE_REFERENCE = new ReferenceName("transitive reference");

    public OutgoingReferenceNode(HeapObject object, HeapReference reference, HeapWalkerContext context) {
        super(object, reference, context);
    }

    /**
     * Whether a reference of type UNKNOWN is shown as a transitive reference.
     */
    protected boolean isTransitiveAllowed() {
        // A subclass returning false shows UNKNOWN references through the reference's own
        // description instead.
        return true;
    }

    /**
     * False only for primitive arrays; every other object type accepts a placeholder.
     */
    protected boolean acceptsPlaceholderFor(HeapObject object) {
        return !object.getType().isPrimitiveArray();
    }

    protected StyledLabel createDescription() {
        // Checked before the heap context lookup, so a transitive row never asks its reference for
        // a description.
        if (isTransitiveAllowed() && getReference().getType() == ReferenceType.UNKNOWN) {
            return new StyledLabel(TRANSITIVE_REFERENCE.getName());
        }
        return getReference().getDescription(getViewContext().getWalkerContext().getView().getHeapContext(), null, null);
    }

    /**
     * The source of the referenced object, not of the object holding the reference.
     */
    public CodeLocation getMember() {
        return getObject().getSource();
    }
}
