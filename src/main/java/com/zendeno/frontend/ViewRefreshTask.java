package com.zendeno.frontend;

import com.zendeno.core.comm.data.SaveResult;

/**
 * Shows the outcome of a snapshot save on the UI thread.
 */
class ViewRefreshTask implements Runnable {
    final SaveResult  result;
    final SessionManager  frontend;

    ViewRefreshTask(SessionManager frontend, SaveResult result) {
        this.frontend = frontend;
        this.result = result;

    }

    public void run() {
        frontend.showSnapshotSaveResult(result);
    }
}
