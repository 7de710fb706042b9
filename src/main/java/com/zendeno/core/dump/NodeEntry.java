package com.zendeno.core.dump;

/**
 * search nodes for the object graph search.
 */
class NodeEntry extends SearchNode
{
    private int node;

    NodeEntry(int node, SearchNode parent)
    {
        super(parent);
        this.node = node;
    }

    @Override
    public int getNode()
    {
        return node;
    }
}
