package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.response.Response;

/**
 * Tells that the session has started or stopped.
 */
public class SessionStatusEvent extends Response {
    private final boolean started;

    /**
     * true when the session has started, false when it has stopped.
     */
    public SessionStatusEvent(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
