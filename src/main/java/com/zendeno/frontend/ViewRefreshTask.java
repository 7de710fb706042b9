/*
 * Carries a snapshot save response and hands it to showSnapshotSaveResult when executed, so the
 * result can be queued for another thread.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.response.Response;

class ViewRefreshTask implements Runnable {
    final Response  result;
    final SessionManager  frontend;

    ViewRefreshTask(SessionManager frontend, Response result) {
        this.frontend = frontend;
        this.result = result;

    }

    public void run() {
        frontend.showSnapshotSaveResult(result);
    }
}
