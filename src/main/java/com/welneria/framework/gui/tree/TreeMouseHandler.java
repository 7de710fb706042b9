/*
 * Confirms the dialog on a double click over an item: the clicked path is selected and then doOk
 * runs.
 */
package com.welneria.framework.gui.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeMouseHandler extends MouseAdapter {
    final TreeSelectionPanel owner;

    TreeMouseHandler(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        // Single, triple and other click counts are ignored.
        if (e.getClickCount() != 2) {
            return;
        }
        TreePath path =
                owner.tree.getPathForLocation(
                e.getX(), e.getY());
        // A click on empty space gives a null path, and a double click on a folder is left to the
        // tree, so neither confirms the dialog.
        if (path == null) {
            return;

        } else if (path.getLastPathComponent() instanceof FolderNode) {
            // they double-clicked on a folder
            return;
        }
        owner.tree.setSelectionPath(path);
        owner.doOk();
    }
}
