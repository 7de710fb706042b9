/*
 * Queued by CpuSamplingTask, it refreshes every HotSpotProbe view of the main panel, in the order
 * getViews returns them.
 */
package com.zendeno.frontend;

import com.zendeno.frontend.views.HotSpotProbe;

class ProbeHotSpotsUpdate implements Runnable {
    final CpuSamplingTask  task;

    ProbeHotSpotsUpdate(CpuSamplingTask task) {
        this.task = task;

    }

    public void run() {
        for (HotSpotProbe probe : task.frontend.frontend.getMainPanel().getViews(HotSpotProbe.class)) {
            probe.refresh();
        }
    }
}
