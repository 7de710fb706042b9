/*
 * Shows a footer error saying heap snapshot analysis failed. The attached details action keeps
 * this task, so it can read the failing phase's message and error.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.response.ErrorResponse;

class BackgroundErrorTask implements Runnable {
    final ErrorResponse  failedPhase;
    final SessionManager  frontend;

    BackgroundErrorTask(SessionManager frontend, ErrorResponse failedPhase) {
        this.frontend = frontend;
        this.failedPhase = failedPhase;

    }

    public void run() {
        frontend.frontend.getFooter().showError("An error has occurred while analysing the heap snapshot", new ErrorDetailsAction(this));
    }
}
