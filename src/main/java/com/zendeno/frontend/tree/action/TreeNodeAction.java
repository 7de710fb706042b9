/*
 * Base for actions that act on a JTree's selection. actionPerformed takes the lead path or all
 * selected paths, depending on isMultiSelect, and routes them to applyToPath or applyToPaths,
 * falling back to onNoSelection when no tree is set or nothing is selected. Subclasses can also
 * walk a whole subtree with applyToSubtree and applyToNode.
 */
package com.zendeno.frontend.tree.action;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.views.base.tree.TreeSelectionHandler;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class TreeNodeAction extends BaseAction implements TreeAware {

    private JTree tree;
    private boolean running = false;

    public TreeNodeAction() {
        setEnabled(false);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setTree(JTree tree) {
        this.tree = tree;
    }

    /**
     * Works on the tree whose selection the handler keeps.
     */
    public void attach(TreeSelectionHandler handler) {
        setTree(handler.getTree());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        running = true;
        if (tree == null) {
            onNoSelection();
        } else if (isMultiSelect()) {
            TreePath[] paths = tree.getSelectionPaths();
            // getSelectionPaths returns null when nothing is selected, so both null and an empty
            // array count as no selection.
            if (paths != null && paths.length > 0) applyToPaths(paths);
            else onNoSelection();
        } else {
            TreePath path = tree.getSelectionPath();
            if (path != null) applyToPath(path);
            else onNoSelection();
        }
        running = false;
    }

    protected void onNoSelection() {
        
    }

    protected void applyToPaths(TreePath[] paths) {
        for (TreePath path : paths) applyToPath(path);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    public abstract void applyToPath(TreePath path);

    protected JTree getTree() {
        return tree;
    }

    protected void applyToSubtree(TreePath path) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
        applyToNode(parent);
        // depthFirstEnumeration is postorder and ends with parent itself, so parent is visited
        // first above and again last; for root A with child B and grandchild C the order is A, C,
        // B, A.
        Enumeration nodes = parent.depthFirstEnumeration();
        while (nodes.hasMoreElements()) applyToNode((DefaultMutableTreeNode) nodes.nextElement());
    }

    protected void applyToNode(DefaultMutableTreeNode node) {}
}
