package com.zendeno.frontend.views.cpu.calltree;

import com.zendeno.core.comm.data.InvocationTreeResult;

/**
 * Shows a call tree result on the event thread.
 */
class CallTreeTask implements Runnable {
    final Panel view;
    final InvocationTreeResult result;

    CallTreeTask(Panel view, InvocationTreeResult result) {
        // The fields are final, so the event thread sees them as they were set.
        this.view = view;
        this.result = result;
    }

    public void run() {
        // Call this only on the event thread, because it replaces the shown tree.
        view.showTree(result);
    }
}
