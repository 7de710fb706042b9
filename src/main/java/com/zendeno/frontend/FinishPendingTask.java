/*
 * Runnable that closes the core session through the session manager when executed.
 */
package com.zendeno.frontend;

class FinishPendingTask implements Runnable {
    final SessionManager  frontend;

    FinishPendingTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public void run() {
        frontend.closeCoreSession();
    }
}
