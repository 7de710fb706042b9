package com.zendeno.core.dump;

/**
 * internal node class for keeping track of paths through the object graph.
 */
class PathNode implements Comparable
{
    /**
     * the index of this path node.
     */
    int node;
    /**
     * the predecessor of this path node.
     */
    PathNode parent;
    /**
     * Distance from the search start, 0 for the root node.
     */
    private int depth;

    PathNode(int node, PathNode parent)
    {
        this.node = node;
        this.parent = parent;
        if (parent != null)
        {
            depth = parent.depth + 1;
        }
    }

    /**
     * Ascending depth order so that a PriorityQueue takes the shallowest node first.
     */
    public int compareDepth(PathNode other)
    {
        return depth - other.depth;
    }

    @Override
    public int compareTo(Object obj)
    {
        return compareDepth((PathNode) obj);
    }
}
