package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the heap usage of the profiled JVM; a full request also records the usage of all classes.
 */
public class HeapUsageRequest implements Message {
    public HeapUsageRequest(boolean full) {
    }
}
