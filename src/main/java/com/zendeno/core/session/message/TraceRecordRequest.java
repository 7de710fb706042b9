package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Switches the recording of method traces on or off.
 */
public class TraceRecordRequest implements Message {
    private final boolean enabled;
    private final boolean allThreads;
    private final int maxTraces;

    public TraceRecordRequest(boolean enabled, boolean allThreads, int maxTraces) {
        this.enabled = enabled;
        this.allThreads = allThreads;
        this.maxTraces = maxTraces;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAllThreads() {
        return allThreads;
    }

    public int getMaxTraces() {
        return maxTraces;
    }
}
