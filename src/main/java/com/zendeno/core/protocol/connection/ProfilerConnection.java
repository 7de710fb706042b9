package com.zendeno.core.protocol.connection;

import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.descriptors.Descriptor;
import com.zendeno.core.heap.RecordType;

/**
 * The connection of a live session to the profiled JVM.
 */
public interface ProfilerConnection extends Connection {

    /**
     * The type of the profiled JVM that records of a kind and class describe.
     */
    public Descriptor findDescriptor(RecordType type, Long classId);
}
