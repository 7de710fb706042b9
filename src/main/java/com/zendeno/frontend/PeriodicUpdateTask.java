/*
 * Timer task that requests thread, monitor and heap usage data for each enabled group on every
 * tick. Total heap usage and allocation data are requested only on every countLevel-th tick.
 */
package com.zendeno.frontend;

import java.util.TimerTask;

import com.zendeno.frontend.views.AllocationTracker;

class PeriodicUpdateTask extends TimerTask {
    /**
     * Counts the runs of this task; it is used only to derive fullTick.
     */
    int  tick = 0;
    final SessionManager  frontend;

    PeriodicUpdateTask(SessionManager frontend) {
        super();
        this.frontend = frontend;

    }

    public void run() {
        tick++;
        // Requires a nonzero countLevel. With countLevel 3, ticks 3, 6 and 9 are full, and ticks
        // 1, 2, 4 and 5 are not.
        boolean fullTick = (tick % frontend.countLevel == 0);

        if (SessionManager.isGroupEnabled(frontend, "threads")) {
            frontend.requestThreadDescriptions();
            frontend.requestThreadHistory();
        }
        if (SessionManager.isGroupEnabled(frontend, "monitorCurrent")) {
            frontend.requestMonitorUsage();
        }
        if (SessionManager.isGroupEnabled(frontend, "monitorHistory")) {
            frontend.requestMonitorHistory();
        }
        if (SessionManager.isGroupEnabled(frontend, "heapUsage")) {
            frontend.requestHeapUsage();
        }
        // Both allObjects and allocations need their group enabled and a full tick.
        if (SessionManager.isGroupEnabled(frontend, "allObjects") && fullTick) {
            frontend.requestTotalHeapUsage();
        }
        if (SessionManager.isGroupEnabled(frontend, "allocations") && fullTick) {
            frontend.frontend.getMainPanel().getView(AllocationTracker.class).updateData();
        }
    }
}
