package com.welneria.framework.gui.tree;

import com.jidesoft.tree.FilterableTreeModel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Attached to the filter text field so the arrow keys can move from typing into the tree.
 */
class TreeKeyHandler extends KeyAdapter {
    final TreeSelectionPanel owner;

    TreeKeyHandler(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
            FilterableTreeModel model = owner.filterField.getDisplayTreeModel();
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) model.getRoot();
            // With nothing visible, the key is ignored and focus stays in the field.
            if (model.getChildCount(model.getRoot()) > 0) {
                // without a selection, select the first leaf;
                // otherwise pass the UP/DOWN key on to the tree
                if (owner.tree.getSelectionPath() == null) {
                    // The first arrow press selects the topmost visible leaf, whatever the
                    // direction, and expands its parents so it is shown.
                    TreePath path = owner.findFirstLeafPath(root, model);
                    owner.tree.expandPath(path);
                    owner.tree.setSelectionPath(path);
                } else {
                    // forward event to the tree so that the up/down arrows can be used
                    owner.tree.dispatchEvent(e);
                }
                // Moves focus to the tree, so later arrow presses go straight to it.
                owner.tree.requestFocus();
            }
        }
    }
}
