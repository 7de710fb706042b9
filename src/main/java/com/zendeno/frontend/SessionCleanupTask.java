/*
 * Final step of session start: it marks the session ready and notifies the frontend. Only live
 * sessions clear the progress dialog and start the clock and timers. Loading is turned off in both
 * modes.
 */
package com.zendeno.frontend;

class SessionCleanupTask implements Runnable {
    final SessionManager  frontend;

    SessionCleanupTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public void run() {
        frontend.onSessionReady();
        frontend.frontend.onSessionStarted();
        if (!frontend.snapshotMode) {
            frontend.clearProgressDialog();
            frontend.startClock();
            frontend.startTimers();
        }
        frontend.frontend.getMainPanel().setLoading(false);
    }
}
