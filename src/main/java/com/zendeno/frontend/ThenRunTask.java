/*
 * Waits for the core session's sync, then runs the next action on the same thread; an exception
 * from sync skips next.
 */
package com.zendeno.frontend;

class ThenRunTask implements Runnable {
    final Runnable  next;
    final SessionManager  frontend;

    ThenRunTask(SessionManager frontend, Runnable next) {
        this.frontend = frontend;
        this.next = next;

    }

    public void run() {
        frontend.coreSession.sync();
        next.run();
    }
}
