/*
 * Reference controller for the incoming tree. An object's child count is its referrer count,
 * outgoing references are off, retained sizes and paths to GC roots are supported, and the view
 * type is TREE_INCOMING.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.ui.panels.references.ViewType;

public class IncomingTreeModel extends ReferenceController
{
    public IncomingTreeModel(HeapReferencesView view)
    {
        super(view);
    }

    public int count(HeapObject object)
    {
        return object.getReferrerCount();
    }

    protected boolean supportsOutgoing()
    {
        return false;
    }

    protected boolean supportsRetained()
    {
        return true;
    }

    protected boolean supportsPathToRoot()
    {
        return true;
    }

    public ViewType getViewType()
    {
        return ViewType.TREE_INCOMING;
    }
}
