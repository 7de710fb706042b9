/*
 * Carries an HPROF dump response and hands it to showHprofSaveResult when executed, as
 * ViewRefreshTask does for snapshot saves.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.response.Response;

class ViewUpdateTask implements Runnable {
    final Response  result;
    final SessionManager  frontend;

    ViewUpdateTask(SessionManager frontend, Response result) {
        this.frontend = frontend;
        this.result = result;

    }

    public void run() {
        frontend.showHprofSaveResult(result);
    }
}
