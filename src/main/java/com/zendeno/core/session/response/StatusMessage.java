package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

/**
 * A status text of the profiling agent for the status bar.
 */
public class StatusMessage extends Response {
    /**
     * Text for the status bar, kept as passed to the constructor, null included.
     */
    private final String status;

    public StatusMessage(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
