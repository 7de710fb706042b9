package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.StyledLabel;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;

public class IncomingReferenceNode extends ReferenceNode
{
    public IncomingReferenceNode(HeapObject obj, ReferenceEntry reference, ViewContext viewContext)
    {
        super(obj, reference, viewContext);

        // The placeholder is added here rather than in the base constructor, because
        // acceptsPlaceholderFor needs the reference, which is set only after super returns.
        addPlaceholder(obj);
    }

    protected StyledLabel createDescription()
    {
        ReferenceEntry reference = getReference();

        // Root edges name the root kind, e.g. "java stack"; other edges the field, element or
        // class-level reference of the referring object, resolved through the snapshot classes.
        return reference.getDescription(getViewContext().getWalkerContext().getView().getHeapContext(), null, null);
    }

    // The constructor adds the placeholder once the reference is available.
    protected boolean allowsPlaceholder()
    {
        return false;
    }

    protected boolean acceptsPlaceholderFor(HeapObject object)
    {
        ReferenceEntry reference = getReference();
        // Root edges have no referrers, so they get no placeholder and stay leaves.
        return !reference.isGcRoot();
    }
    
    public CodeLocation getMember()
    {
        ReferenceEntry reference = getReference();
        // Null for a root edge, which has no referring class.
        return reference.resolveTarget(getViewContext().getWalkerContext().getView().getHeapContext());
    }
    
    public String getKindName()
    {
        return "incoming";
    }
}
