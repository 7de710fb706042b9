/*
 * Expands several levels below the selected node by handing that node to the tree view, which
 * decides how deep to go; only the lead selection is used, as the action is single-select.
 */
package com.zendeno.frontend.tree.action;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.calltree.icon.TreeView;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ExpandLevelsAction extends TreeNodeAction {

    private static final Icon EXPAND_ICON = Dialogs.loadIcon("expand_16.png");

    private TreeView view;

    public ExpandLevelsAction(TreeView cmp) {
        this.view = cmp;
        putValue(NAME, "Expand Multiple Levels");
        putValue(SMALL_ICON, EXPAND_ICON);
        putValue(SHORT_DESCRIPTION, "Expand multiple recursive sub-levels of the selected node");
    }

    @Override
    public void applyToPath(TreePath path) {
        // The selected path must end in a DefaultMutableTreeNode, or this cast throws.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
        view.expandLevels(parent);
    }
}
