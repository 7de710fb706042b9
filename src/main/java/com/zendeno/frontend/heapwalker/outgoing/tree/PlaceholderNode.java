/*
 * Dummy child labelled "Expecting data", added to new object nodes so they appear expandable.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class PlaceholderNode extends DefaultMutableTreeNode
{
    public PlaceholderNode()
    {
        super("Expecting data");
    }
}
