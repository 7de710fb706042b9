package com.zendeno.frontend.objectset.tree;

import com.welneria.framework.gui.treetable.NodeStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.outgoing.tree.PlaceholderNode;
import com.zendeno.frontend.heapwalker.ui.panels.references.format.PercentFormat;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * A node of an object set tree that stands for one object. An expandable object gets a
 * placeholder child until its children are loaded.
 */
public abstract class ObjectNode extends DefaultMutableTreeNode {
    private final HeapObject item;
    private NodeStats stats;

    protected ObjectNode(HeapObject item) {
        // The item is also the user object, so the node's toString is the item's.
        super(item);
        this.item = item;
        // Called from the constructor before subclass fields are assigned, so overrides must not
        // depend on their own fields.
        if (item != null && isExpandable(item)) {
            // The placeholder gives the row an expand handle before the real children are loaded.
            add(new PlaceholderNode());
        }
    }

    public HeapObject getItem() {
        return item;
    }

    public HeapObject getHeapItem() {
        return item;
    }

    /**
     * The stats stay null until this is called, so getNodeStats can return null.
     */
    protected void initStats() {
        stats = new NodeStats();
    }

    public NodeStats getNodeStats() {
        return stats;
    }

    protected boolean isExpandable(HeapObject item) {
        return false;
    }

    /**
     * Whether the node belongs to a tree model that keeps node statistics.
     */
    protected abstract boolean hasModel();

    /**
     * Whether the node is collapsed again instead of being expanded further automatically.
     */
    public boolean shouldAutoCollapse() {
        return false;
    }

    /**
     * The class name of the object.
     */
    public String getFullName() {
        // Subclasses must return a non-null context from getHeapIndex.
        return getHeapIndex().getView().getClassName(item);
    }

    public String getShortName() {
        return getFullName();
    }

    /**
     * A description of the node for tool tips.
     */
    public String getHtmlLabel() {
        return "<html>" + getFullName() + "</html>";
    }

    /**
     * The retained size of the object as a percentage of the heap, empty when the heap size is
     * not known.
     */
    public String getPercentText() {
        long total = getHeapIndex().getView().getTotalSize();
        // The zero check prevents a division by zero for an unknown heap size.
        if (item == null || total == 0) {
            return "";
        }
        // Computed in double, e.g. a retained size of 2,500 out of 10,000 gives "25.0".
        return PercentFormat.FORMAT.format(100.0 * item.getRetainedSize() / total);
    }

    protected abstract HeapWalkerContext getHeapIndex();

    public abstract TreeModel getTreeModel();
}
