package com.zendeno.frontend.common.tree.view;

import com.welneria.framework.gui.treetable.ViewTreeTableModel;
import com.zendeno.frontend.heapwalker.shared.marks.ObjectMarks;
import com.zendeno.frontend.objectset.tree.ObjectNode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The tree of an object set view. Object rows are painted with the icon of the display, all other
 * rows by the renderer of the view.
 */
public abstract class AbstractTreeDisplay extends JTree {

    protected AbstractTreeDisplay(ViewTreeTableModel model, TreeCellRenderer renderer) {
        super(model);
        // The root is hidden so the top-level objects form the first visible level. The root
        // handles still let those objects be expanded.
        setRootVisible(false);
        setShowsRootHandles(true);
        // Object rows are painted here; every other row goes to the renderer passed in.
        setCellRenderer(new ObjectRowRenderer(this, renderer));
        // Without this registration the tool tip manager never asks getToolTipText below.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Adds the keys that tell the node of a row apart from others, e.g. its object.
     */
    protected abstract void addPathKeys(Object node, JTree tree, ArrayList keys);

    /**
     * The icon of an object row, or null.
     */
    protected abstract Icon getNodeIcon(Object value);

    /**
     * Adds the legend marks of a node.
     */
    public void updateMarks(DefaultMutableTreeNode node, Set marks) {
        // Only objects directly under the root get the object mark; nested object nodes add
        // nothing.
        if (node instanceof ObjectNode && node.getParent() == getModel().getRoot()) {
            marks.add(ObjectMarks.OBJECT_MARK);
        }
    }

    public String getToolTipText(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        Object node = path != null ? path.getLastPathComponent() : null;
        // Null, meaning no tool tip, for non-object rows and for object rows without an item.
        return node instanceof ObjectNode && ((ObjectNode)node).getItem() != null ? ((ObjectNode)node).getHtmlLabel() : null;
    }
}
