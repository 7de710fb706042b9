package com.welneria.framework.gui.tree;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model of a CheckTree. The root may be set later with setRoot.
 */
public class CheckTreeModel extends DefaultTreeModel {

    public CheckTreeModel(TreeNode root, TreeModelListener listener) {
        super(root);
        // A null listener is allowed and is simply not registered.
        if (listener != null) {
            addTreeModelListener(listener);
        }
    }
}
