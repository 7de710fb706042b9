package com.zendeno.frontend.common.tree.view;

import com.welneria.framework.gui.treetable.ViewTreeTableModel;
import com.zendeno.frontend.objectset.tree.ObjectNode;
import com.zendeno.frontend.objectset.tree.ObjectSetView;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree model of a view whose top-level nodes are objects. The total size of the model is the
 * sum of the retained sizes of the top-level objects.
 */
public abstract class AbstractViewTreeModel extends DefaultTreeModel implements ViewTreeTableModel {
    private final ObjectSetView view;

    protected AbstractViewTreeModel(ObjectSetView view) {
        // The model starts without a root; one must be set before getTotalSize is called, which
        // casts the root to TreeNode.
        super(null);
        this.view = view;
    }

    public ObjectSetView getView() {
        return view;
    }

    public abstract SizeUnitKind getSizeUnitKind();

    public abstract boolean hasSizeColumn();

    /**
     * Whether the nodes keep statistics, such as their depth.
     */
    public boolean hasModel() {
        // Subclasses whose nodes keep no statistics return false.
        return true;
    }

    public long getTotalSize() {
        long total = 0;
        // Only direct children of the root count, and rows without an item add nothing. Example:
        // top-level objects retaining 400 and 600 bytes give 1000.
        for (Enumeration e = ((TreeNode)getRoot()).children(); e.hasMoreElements(); ) {
            Object child = e.nextElement();
            if (child instanceof ObjectNode && ((ObjectNode)child).getItem() != null) {
                total += ((ObjectNode)child).getItem().getRetainedSize();
            }
        }
        return total;
    }
}
