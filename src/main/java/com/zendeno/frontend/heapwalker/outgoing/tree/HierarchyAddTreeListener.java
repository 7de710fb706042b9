/*
 * Whenever the tree cell renderer gets a new parent, adds its path renderer to that same parent,
 * so both components share one container.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class HierarchyAddTreeListener implements HierarchyListener
{
    final ReferenceTreeCellRenderer renderer;

    HierarchyAddTreeListener(ReferenceTreeCellRenderer renderer)
    {
        this.renderer = renderer;
    }

    public void hierarchyChanged(HierarchyEvent e)
    {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
            e.getChangedParent().add(renderer.pathRenderer);
    }
}
