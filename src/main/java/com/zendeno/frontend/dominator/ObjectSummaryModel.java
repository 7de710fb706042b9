/*
 * Root model of the dominator tree. The one-argument constructor turns on tree-map mode when the
 * view shows a tree map, and the root node is a DominatorTreeNode with no object.
 */
package com.zendeno.frontend.dominator;

import com.zendeno.frontend.common.components.tabs.ViewMode;
import com.zendeno.frontend.objectset.tree.ObjectNode;
import com.zendeno.frontend.objectset.tree.ObjectSetTreeRoot;

public class ObjectSummaryModel extends ObjectSetTreeRoot
{
    public ObjectSummaryModel (DominatorTreeView view, boolean treeMap) 
    {
        super (view, treeMap);
    }

    public ObjectSummaryModel (DominatorTreeView view)
    {
        this (view, view.getDisplayMode () == ViewMode.TREE_MAP);
    }

    @Override
    protected ObjectNode createRootNode ()
    {
        return new DominatorTreeNode (null, this);
    }

}
