/*
 * Shows a text description of the selected node in the parent frame's details area. With one node
 * selected the tree supplies the description, through DescribingTree when it implements it, else
 * the node's toString; with several selected a fixed message is shown instead. showDetails and
 * describeNode let callers work from a node rather than from the selection.
 */
package com.zendeno.frontend.tree.action;

import com.zendeno.frontend.calltree.icon.NodeIcons;
import com.zendeno.frontend.calltree.icon.TreeView;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ShowNodeDetailsAction extends TreeNodeAction {

    public static final String MULTIPLE_NODES_MESSAGE = "multiple nodes selected";

    private TreeView view;

    public ShowNodeDetailsAction(TreeView cmp) {
        this.view = cmp;
        putValue(NAME, "Show Node Details");
        putValue(SMALL_ICON, NodeIcons.DETAILS_ICON);
        putValue(SHORT_DESCRIPTION, "Show node details in a separate window");
    }

    @Override
    public void applyToPath(TreePath path) {
        view.getParentFrame().showNodeDetails(describePath(path));
    }

    @Override
    protected void applyToPaths(TreePath[] paths) {
        // As a multi-select action this receives every selected path; only a single path gets a
        // real description.
        if (paths.length == 1) {
            applyToPath(paths[0]);
        } else {
            view.getParentFrame().showNodeDetails(MULTIPLE_NODES_MESSAGE);
        }
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    public void showDetails(DefaultMutableTreeNode node) {
        applyToPath(new TreePath(node.getPath()));
    }

    public String describeNode(DefaultMutableTreeNode node) {
        return describePath(new TreePath(node.getPath()));
    }

    private String describePath(TreePath path) {
        JTree tree = getTree();
        String s;
        // With no tree set, getTree returns null, and null fails instanceof, so the fallback is
        // taken.
        if (tree instanceof DescribingTree) {
            s = ((DescribingTree) tree).getNodeDescription(path);
        } else {
            // Fall-back case
            s = path.getLastPathComponent().toString();
        }
        return s;
    }
}
