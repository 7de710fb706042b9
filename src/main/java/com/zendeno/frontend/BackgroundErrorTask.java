package com.zendeno.frontend;

import com.zendeno.core.comm.data.BackgroundPhase;

/**
 * Shows a status bar error for a failed background heap analysis phase, with a details action.
 */
class BackgroundErrorTask implements Runnable {
    final BackgroundPhase  failedPhase;
    final SessionManager  frontend;

    BackgroundErrorTask(SessionManager frontend, BackgroundPhase failedPhase) {
        this.frontend = frontend;
        this.failedPhase = failedPhase;

    }

    public void run() {
        frontend.frontend.getStatusBar().showError("An error has occurred while analysing the heap snapshot", new ErrorDetailsAction(this));
    }
}
