/*
 * Queued task that moves keyboard focus to the owner's tree.
 */
package com.welneria.framework.gui.tree;

class FocusTreeTask implements Runnable {
    final TreeSelectionPanel owner;

    FocusTreeTask(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.tree.requestFocus();
    }
}
