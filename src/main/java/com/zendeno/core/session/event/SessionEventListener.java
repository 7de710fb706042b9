package com.zendeno.core.session.event;

/**
 * Receives the events of a session. It is called on the session's own thread.
 */
public interface SessionEventListener {

    /**
     * LiveSession catches and prints RuntimeExceptions thrown here, then carries on.
     */
    public void onCoreEvent(SessionEvent event);
}
