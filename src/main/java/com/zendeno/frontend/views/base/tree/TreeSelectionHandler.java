package com.zendeno.frontend.views.base.tree;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Keeps the last selected path of a view's tree, so that the same node can be selected again
 * when the view has built a new tree.
 */
public class TreeSelectionHandler implements TreeSelectionListener {
    private final TreeNodeOwner treeModel;
    private TreePath selection;

    public TreeSelectionHandler(TreeNodeOwner treeModel) {
        this.treeModel = treeModel;
        // Registers in the constructor, so the owner panel's tree must already exist when the
        // handler is made.
        getTree().addTreeSelectionListener(this);
    }

    public TreeNodeOwner getTreeModel() {
        return treeModel;
    }

    public JTree getTree() {
        return treeModel.getOwnerPanel().getTree();
    }

    /**
     * A cleared selection is not forgotten.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Only the lead path is kept; with several nodes selected, the others are not restored.
        if (e.getNewLeadSelectionPath() != null) {
            selection = e.getNewLeadSelectionPath();
        }
    }

    public void clearSelection() {
        getTree().clearSelection();
    }

    /**
     * Selects the node of the current tree on the remembered path, or the deepest part of it that
     * still exists.
     */
    public void restoreSelection() {
        if (selection == null) {
            return;
        }
        // The remembered path belongs to an older tree, so its nodes are matched by key, not by
        // identity.
        TreePath path = findPath((TreeNode) treeModel.getRoot(), selection);
        // A count of 1 means only the root matched; the root alone is not selected, and the
        // current selection stays.
        if (path.getPathCount() > 1) {
            getTree().setSelectionPath(path);
        }
    }

    /**
     * The path below the root whose nodes have the keys of the nodes of a path in another tree, as
     * far as the root's tree has them. Nodes of methods are found by their method, others by their
     * text.
     */
    public static TreePath findPath(TreeNode root, TreePath other) {
        TreeNode node = root;
        TreePath path = new TreePath(node);
        // Starts at 1 because index 0 is the other tree's root, which stands for the given root.
        for (int i = 1; i < other.getPathCount(); i++) {
            Object key = getKey(other.getPathComponent(i));
            TreeNode match = null;
            // The first child with an equal key is taken, so among siblings with equal keys only
            // the first is ever reached.
            for (int child = 0; child < node.getChildCount() && match == null; child++) {
                if (key != null && key.equals(getKey(node.getChildAt(child)))) {
                    match = node.getChildAt(child);
                }
            }
            if (match == null) {
                break;
            }
            node = match;
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    private static Object getKey(Object node) {
        // Method nodes match on their method info, so such a node is still found when its text
        // differs between two trees.
        return node instanceof InvocationTreeNode ? ((InvocationTreeNode) node).getMethodInfo() : String.valueOf(node);
    }
}
