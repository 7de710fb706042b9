package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Switches the recording of method traces on or off.
 */
public class TraceRecordRequest implements Message {
    public TraceRecordRequest(boolean enabled, boolean allThreads, int maxTraces) {
    }
}
