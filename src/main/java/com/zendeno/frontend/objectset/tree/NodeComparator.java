/*
 * Orders object nodes for the object set view by reading the view's sort column and inversion flag
 * on each comparison, so a changed sort setting takes effect on the next sort without a new
 * comparator.
 */
package com.zendeno.frontend.objectset.tree;

import com.zendeno.core.heap.HeapObject;

import java.util.Comparator;

public class NodeComparator implements Comparator
{
    private ObjectSetView view;

    public NodeComparator(ObjectSetView view)
    {
        this.view = view;
    }

    public final int compareNodes(ObjectNode n1, ObjectNode n2)
    {
        HeapObject e1 = n1.getHeapItem();
        HeapObject e2 = n2.getHeapItem();
        // Example: sorting by size with sizes 10 and 20 gives 1, which puts 20 first; with
        // inversion on, the result becomes -1 and 10 comes first.
        return (view.isSortInverted() ? -1 : 1) * compareByColumn(e1, e2, view.getSortColumn());
    }

    protected int compareByColumn(HeapObject e1, HeapObject e2, int sortColumn)
    {
        switch (sortColumn)
        {
            // Type names sort in ascending String order; any column other than 0 or 1 treats all
            // nodes as equal.
            case 0:
                return e1.getTypeName().compareTo(e2.getTypeName());
            case 1:
                return compareLongs(e1.getSize(), e2.getSize());
            default:
                return 0;
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj == this;
    }

    // larger values come first
    protected int compareLongs(long v1, long v2)
    {
        int ret = 0;
        if (v1 > v2)
            ret = -1;
        else if (v1 < v2)
            ret = 1;
        return ret;
    }

    // larger values come first
    protected int compareInts(int v1, int v2)
    {
        int ret = 0;
        if (v1 > v2)
            ret = -1;
        else if (v1 < v2)
            ret = 1;
        return ret;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareNodes((ObjectNode) o1, (ObjectNode) o2);
    }
}
