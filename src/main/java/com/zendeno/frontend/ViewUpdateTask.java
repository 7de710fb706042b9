package com.zendeno.frontend;

import com.zendeno.core.comm.data.SaveResult;

/**
 * Shows the outcome of an HPROF save on the UI thread.
 */
class ViewUpdateTask implements Runnable {
    final SaveResult  result;
    final SessionManager  frontend;

    ViewUpdateTask(SessionManager frontend, SaveResult result) {
        this.frontend = frontend;
        this.result = result;

    }

    public void run() {
        frontend.showHprofSaveResult(result);
    }
}
