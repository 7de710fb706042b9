/*
 * PathNode whose step reconstructPath looks up with the arguments swapped.
 */
package com.zendeno.core.dump;

class ReverseNode extends PathNode
{
    ReverseNode(int node, PathNode parent)
    {
        super(node, parent);
    }
}
