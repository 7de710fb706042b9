/*
 * Wraps a session stop as a Callable, so it can go where a result is expected; call always returns
 * null.
 */
package com.zendeno.frontend;

import java.util.concurrent.Callable;

class AsyncTask implements Callable {
    final SessionManager  frontend;

    AsyncTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public Object call() {
        frontend.stopSession();
        return null;
    }
}
