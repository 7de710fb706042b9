package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceEdge;
import com.zendeno.core.heap.ReferenceLabel;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager2;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;

public class IncomingReferenceNode extends ReferenceNode
{
    public IncomingReferenceNode(HeapObject obj, ReferenceEdge reference, ViewContext viewContext)
    {
        super(obj, reference, viewContext);

        // The placeholder is added here rather than in the base constructor, because
        // acceptsPlaceholderFor needs the reference, which is set only after super returns.
        addPlaceholder(obj);
    }

    protected ReferenceLabel createDescription()
    {
        ReferenceEdge reference = getReference();
        HeapObject src = getObject();

        SessionFrame frame = (SessionFrame)getViewContext().getWalkerContext().getView().getSessionFrame();
        SessionManager2 manager = frame.getMainPanel();

        // Root edges, or edges with no source object, are labelled from session information
        // instead of from an object.
        if (reference.isRootEdge() || src == null) {
            return reference.getKind().labelFor(manager.getTitle(),
                manager.getRootLabel(), manager.getPath());
        }
        else
            return src.getLabelFor(reference.getKind(), frame.getSession().getSettings().isShowingClassNames());
    }

    // The constructor adds the placeholder once the reference is available.
    protected boolean allowsPlaceholder()
    {
        return false;
    }

    protected boolean acceptsPlaceholderFor(HeapObject object)
    {
        ReferenceEdge reference = getReference();
        // Root edges have no referrers, so they get no placeholder and stay leaves.
        return !reference.isRootEdge();
    }
    
    public CodeLocation getMember()
    {
        ReferenceEdge reference = getReference();
        // This fails for a root edge whose source is null.
        return reference.getSource().locate(reference.getKind());
    }
    
    public String getKindName()
    {
        return "incoming";
    }
}
