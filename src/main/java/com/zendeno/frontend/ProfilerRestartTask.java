/*
 * Runnable that asks the frontend to restart when executed; it holds no other state.
 */
package com.zendeno.frontend;

class ProfilerRestartTask implements Runnable {
    final SessionManager  frontend;

    ProfilerRestartTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public void run() {
        frontend.frontend.restart();
    }
}
