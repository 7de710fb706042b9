/*
 * Pushes the seconds count that ElapsedTimeTask last stored in retryCount to the footer display.
 */
package com.zendeno.frontend;

class ElapsedTimeUpdate implements Runnable {
    final ElapsedTimeTask  task;

    ElapsedTimeUpdate(ElapsedTimeTask task) {
        this.task = task;

    }

    public void run() {
        task.frontend.frontend.getFooter().setElapsedSeconds(task.frontend.retryCount);
    }
}
