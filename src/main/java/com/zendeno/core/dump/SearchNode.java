package com.zendeno.core.dump;

/**
 * abstract class for nodes for the object graph search.
 */
abstract class SearchNode implements Comparable
{
    private SearchNode parent;
    private int depth;

    SearchNode(SearchNode parent)
    {
        this.parent = parent;
        if (parent != null)
        {
            depth = parent.depth + 1;
        }
    }

    public abstract int getNode();

    public int compareDepth(SearchNode other)
    {
        // Ascending depth order so the shallowest node comes out of a PriorityQueue first.
        return depth - other.depth;
    }

    public SearchNode getParent()
    {
        return parent;
    }

    @Override
    public int compareTo(Object obj)
    {
        return compareDepth((SearchNode) obj);
    }
}
