package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for a thread dump.
 */
public class ThreadDumpRequest implements Message {
    private final boolean withMonitors;

    public ThreadDumpRequest(boolean withMonitors) {
        this.withMonitors = withMonitors;
    }

    /**
     * True when monitor information is asked for with the dump.
     */
    public boolean isWithMonitors() {
        return withMonitors;
    }
}
