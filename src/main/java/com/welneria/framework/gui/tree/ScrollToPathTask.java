/*
 * Deferred task that scrolls the owner's tree so a given path is visible; TreeSelectionPanel
 * queues it after each selection change.
 */
package com.welneria.framework.gui.tree;

import javax.swing.tree.TreePath;

class ScrollToPathTask implements Runnable {
    final TreePath path;
    final TreeSelectionPanel owner;

    ScrollToPathTask(TreeSelectionPanel owner, TreePath path) {
        this.owner = owner;
        this.path = path;
    }

    public void run() {
        owner.tree.scrollPathToVisible(path);
    }
}
