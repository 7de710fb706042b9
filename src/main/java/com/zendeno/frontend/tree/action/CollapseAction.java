/*
 * Collapses the selected node and every node below it: applyToPath walks the subtree through the
 * base class, and each visited node has its tree path collapsed in the attached tree.
 */
package com.zendeno.frontend.tree.action;

import com.zendeno.frontend.Dialogs;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CollapseAction extends TreeNodeAction {

    private static final Icon COLLAPSE_ICON = Dialogs.loadIcon("collapse_16.png");

    public CollapseAction() {
        putValue(NAME, "Collapse All");
        putValue(SMALL_ICON, COLLAPSE_ICON);
        putValue(SHORT_DESCRIPTION, "Collapse the selected node recursively");
    }

    @Override
    public void applyToPath(TreePath path) {
        applyToSubtree(path);
    }

    @Override
    protected void applyToNode(DefaultMutableTreeNode node) {
        // node.getPath() gives the root-to-node array, so the rebuilt path matches the tree's own
        // path for that node.
        getTree().collapsePath(new TreePath(node.getPath()));
    }
}
