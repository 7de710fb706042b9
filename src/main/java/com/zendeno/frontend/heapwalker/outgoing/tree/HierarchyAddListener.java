/*
 * Keeps the panel's node renderer in the same container as the panel: whenever the panel gets a
 * new parent, the node renderer is added to that parent as well.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class HierarchyAddListener implements HierarchyListener
{
    final AbstractReferenceRenderer panel;

    HierarchyAddListener(AbstractReferenceRenderer panel)
    {
        this.panel = panel;
    }

    public void hierarchyChanged(HierarchyEvent e)
    {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
            e.getChangedParent().add(panel.nodeRenderer);
    }
}
