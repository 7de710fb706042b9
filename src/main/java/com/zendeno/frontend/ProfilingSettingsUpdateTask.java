/*
 * Queued by ConnectionSetupTask after the connection reset, it clears all main panel views and
 * then refreshes them.
 */
package com.zendeno.frontend;

class ProfilingSettingsUpdateTask implements Runnable {
    final ConnectionSetupTask  task;

    ProfilingSettingsUpdateTask(ConnectionSetupTask task) {
        this.task = task;

    }

    public void run() {
        SessionMainPanel model = task.frontend.frontend.getMainPanel();
        model.resetViews();
        model.refreshViews();
    }
}
