package com.zendeno.core.session.message;

import com.zendeno.core.comm.response.Response;

/**
 * Sent by the profiling agent of an attached JVM: the configuration it already runs with and the
 * id of its session in that configuration.
 */
public class SessionConfigMessage extends Response {
    private final String config;
    private final long sessionId;

    public SessionConfigMessage(String config, long sessionId) {
        this.config = config;
        this.sessionId = sessionId;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Id of the session within the configuration that getConfig returns.
     */
    public long getSessionId() {
        return sessionId;
    }
}
