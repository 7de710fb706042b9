package com.zendeno.core.session;

/**
 * How far a session has come.
 */
public enum SessionStatus {
    CREATED,
    CONNECTING,
    INITIALIZED,
    /**
     * A reset live session goes back to CREATED instead.
     */
    CLOSED
}
