/*
 * Event-thread step of LoadInfoWaitHandler that applies the received load info to the frontend,
 * without the acceptance check LoadInfoEdtTask performs.
 */
package com.zendeno.frontend;

import com.zendeno.core.session.response.LoadInfo;

class LoadInfoSetTask implements Runnable {
    final LoadInfo  info;
    final LoadInfoWaitHandler  handler;

    LoadInfoSetTask(LoadInfoWaitHandler handler, LoadInfo info) {
        this.handler = handler;
        this.info = info;

    }

    public void run() {
        handler.frontend.frontend.applyLoadInfo(info);
    }
}
