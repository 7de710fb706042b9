/*
 * Implements one node of the dominator tree, tied to the ObjectSummaryModel that owns it. When a
 * summary model is present, each node keeps NodeStats: its depth, and a remaining size that starts
 * at the retained size. When the node's first child is attached, the parent's own shallow size is
 * taken off its remaining size. The summary model's view, a DominatorTreeView, supplies the heap
 * context, the size settings for the HTML tooltip label and the tree model.
 */
package com.zendeno.frontend.dominator;

import com.welneria.framework.gui.treetable.NodeStats;
import com.welneria.framework.gui.treetable.TreeNode2;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.export.SizeRenderer;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.heapwalker.outgoing.tree.PlaceholderNode;
import com.zendeno.frontend.objectset.tree.ObjectNode;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DominatorTreeNode extends ObjectNode
{
    /**
     * The owning model; hasModel, getObjectSet and getTreeModel all depend on it.
     */
    private ObjectSummaryModel _root;

    public DominatorTreeNode (HeapObject odp, ObjectSummaryModel root) 
    {
        super (odp);
        _root = root;
        // initStats runs before the remaining size is set. The root node has a null object and so
        // gets no remaining size.
        initStats ();
        if (odp != null && hasModel ())
            getNodeStats ().remainingSize = odp.getRetainedSize ();
    }

    public ObjectSummaryModel getSummaryRoot ()
    {
        return _root;
    }

    @Override
    protected boolean isExpandable (HeapObject odp)
    {
        return odp.hasReferences ();
    }

    @Override
    public void setParent (MutableTreeNode parent) 
    {
        super.setParent (parent);

        if (hasModel ()) {
            // This needs super.setParent to run first, because getPath reflects the new parent. A
            // node directly under the root has a path length of 2, so its depth is 1.
            getNodeStats ().depth = new TreeNode2 (getPath ().length - 1);

            // Runs only while the parent still reports itself as a leaf, so the parent's shallow
            // size is taken off once. For example, a retained size of 1000 and a shallow size of
            // 24 leave a remaining size of 976.
            if (parent != null && parent.isLeaf()) {
                DominatorTreeNode pkgNode = (DominatorTreeNode)getParent();
                HeapObject pkg = pkgNode.getItem();
                if (pkg != null) 
                    pkgNode.getNodeStats().remainingSize -=
                                (double)pkg.getSize();
            }
        }
    }

    @Override
    protected boolean hasModel ()
    {
        return _root != null && _root.hasModel ();    
    }

    @Override
    public boolean shouldAutoCollapse ()
    {
        // Collapses a node whose only child is a placeholder, or any node 25 or more levels below
        // the top level.
        return (getChildCount () == 1 && getChildAt (0) instanceof PlaceholderNode) ||
                getRelativeDepth () >= 25;
    }

    private int getRelativeDepth ()
    {
        try {
            NodeStats stats = getNodeStats ();
            if (stats.depth == null) return 0;
            // Subtracts 1 so that a top-level entry, with depth 1, has a relative depth of 0.
            // Failures print the node's path and count as 0.
            return (int) stats.depth.getDepth () - 1;
        }
        catch (Exception e) {
            System.err.println (new TreePath (getPath ()));
            e.printStackTrace ();
            return 0;
        }
    }

	private DominatorTreeView getObjectSet ()
	{
		return ((DominatorTreeView) _root.getView ());
	}

    @Override
    public String getShortName ()
    {
        // Keeps the text after the last dot, so "java.util.HashMap" becomes "HashMap"; a name with
        // no dot is returned unchanged.
        String shortName = getFullName ();

	int	index = shortName.lastIndexOf ('.');
	if (index > -1)
	    return shortName.substring (index + 1);
	return shortName;
    }

    @Override
    public String getHtmlLabel ()
    {
        StringBuilder sb = new StringBuilder ("<html><b>");
        sb.append (getFullName ());
        sb.append ("</b><br>");
        final DominatorTreeView entry = getObjectSet ();
        HeapObject item = getItem ();

        if (entry.getSizeBarSettings ().isShowObjectId ()) 
        {
            sb.append ("<br>Object ID: ");
            sb.append (entry.getContext ().getObjectId (item));
        }
        SizeRenderer.appendSize (sb, item.getRetainedSize (), SizeUnitKind.SIZE,
                entry.getSizeBarSettings ().getUnit ());

        String p = getPercentText ();
        if (p.length () > 0) {
            sb.append (" (");
            sb.append (p);
            sb.append ("%)");
        }
        sb.append ("<br>Depth: ");
        // If reading the depth throws, the label still ends with " levels", just without a number.
        try {
            sb.append ((int)getNodeStats ().depth.getDepth ());
        }
        catch (Exception e) {
            System.err.println (new TreePath (getPath ()));
            e.printStackTrace ();
        }
        sb.append (" levels");
        return sb.toString ();
    }

    @Override
    protected HeapWalkerContext getHeapIndex ()
    {
        return getObjectSet ().getContext ();
    } 

    @Override
    public TreeModel getTreeModel ()
    {
        return getSummaryRoot ();
    } 
}
