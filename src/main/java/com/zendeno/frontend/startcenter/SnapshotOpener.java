/*
 * A task to run later that selects the single-snapshot option and then sends an action from the
 * snapshot panel to its listener. The start center confirms with the single-snapshot result.
 */
package com.zendeno.frontend.startcenter;

import java.awt.event.ActionEvent;

class SnapshotOpener implements Runnable {
    final SnapshotPanel owner;

    SnapshotOpener(SnapshotPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.singleButton.setSelected(true);
        owner.getListener().actionPerformed(new ActionEvent(owner, 0, null));
    }
}
