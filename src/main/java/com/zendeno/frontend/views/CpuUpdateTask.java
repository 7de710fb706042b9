package com.zendeno.frontend.views;

/**
 * Asks the CPU views of a snapshot for their data after the window has marked the snapshot
 * loaded; the hot spots drop answers that come before.
 */
class CpuUpdateTask implements Runnable {
    private final CpuProfilingController controller;

    CpuUpdateTask(CpuProfilingController controller) {
        this.controller = controller;
    }

    public void run() {
        // A full update, not a lite one, so the expanded paths are sent with the request.
        controller.update(false, false);
    }
}
