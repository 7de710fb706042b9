/*
 * Timer task that updates the CPU view on each tick when the "cpu" group is enabled, and queues a
 * hot spot probe refresh when "probeHotSpots" is enabled.
 */
package com.zendeno.frontend;

import java.util.TimerTask;

import com.zendeno.frontend.views.CpuProfilingController;

class CpuSamplingTask extends TimerTask {
    final SessionManager  frontend;

    CpuSamplingTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public void run() {
        if (SessionManager.isGroupEnabled(frontend, "cpu")) {
            // The CPU view update runs on the timer thread itself; only the probe refresh is
            // handed to Dialogs.runLater.
            frontend.frontend.getMainPanel().getView(CpuProfilingController.class).update(false, false);
        }
        if (SessionManager.isGroupEnabled(frontend, "probeHotSpots")) {
            Dialogs.runLater(new ProbeHotSpotsUpdate(this));
        }
    }
}
