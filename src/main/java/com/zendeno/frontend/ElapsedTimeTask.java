/*
 * Timer task that stores whole seconds since startTime in retryCount, then queues the footer
 * update.
 */
package com.zendeno.frontend;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
    final long  startTime;
    final SessionManager  frontend;

    ElapsedTimeTask(SessionManager frontend, long startTime) {
        super();
        this.frontend = frontend;
        this.startTime = startTime;

    }

    public void run() {
        // Uses the scheduled rather than the actual run time, and integer division truncates: a
        // run scheduled 2500 ms after startTime stores 2.
        frontend.retryCount = (int) ((scheduledExecutionTime() - startTime) / 1000);
        Dialogs.runLater(new ElapsedTimeUpdate(this));
    }
}
