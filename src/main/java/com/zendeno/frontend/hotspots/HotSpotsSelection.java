/*
 * Tracks the hot spots tree selection and an exclusive flag, and derives from them whether the
 * view's expand and exclusive actions are enabled.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.views.base.tree.TreeSelectionHandler;
import com.zendeno.frontend.views.base.tree.InvocationTreeNode;

import javax.swing.tree.TreePath;

public class HotSpotsSelection extends TreeSelectionHandler {

    private boolean exclusive = false;


    public HotSpotsSelection(HotSpotsTree tree) {
        super(tree);
    }

    public HotSpotsTree getHotSpotsTree() {
        return (HotSpotsTree) getTreeModel();
    }


    /**
     * With selectionForced, the current selection is cleared before restoreSelection runs. Buttons
     * are recomputed in both cases.
     */
    public void update(boolean exclusive, boolean selectionForced) {
        this.exclusive = exclusive;
        if (selectionForced) {
            clearSelection();
            restoreSelection();
        }
        updateButtons();
    }

    public boolean isExclusive() {
        return exclusive;
    }


    public void updateButtons() {
        TreePath path = getTree().getSelectionPath();
        boolean expand = false;
        if (path != null && path.getLastPathComponent() instanceof InvocationTreeNode) {
            InvocationTreeNode node = (InvocationTreeNode) path.getLastPathComponent();
            // Expand is enabled only for a non-leaf invocation node whose parent is not the root,
            // i.e. at depth two or more. A top-level node, a leaf or any other node type leaves it
            // disabled.
            expand = !node.isLeaf() && node.getParent() != getTreeModel().getRoot();
        }
        HotSpotsView view = (HotSpotsView) getHotSpotsTree().getOwnerPanel();
        view.getExpandAction().setEnabled(expand);
        // The exclusive action mirrors the last flag passed to update.
        view.getExclusiveAction().setEnabled(exclusive);
    }
}
