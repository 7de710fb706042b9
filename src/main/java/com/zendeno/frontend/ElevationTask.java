/*
 * Runnable wrapper around ElevationCheck.check, so the check can be passed wherever a Runnable is
 * taken.
 */
package com.zendeno.frontend;

import com.zendeno.frontend.elevation.ElevationCheck;

class ElevationTask implements Runnable {
    final SessionManager  frontend;

    ElevationTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    @Override
    public void run() {
        ElevationCheck.check();
    }
}
