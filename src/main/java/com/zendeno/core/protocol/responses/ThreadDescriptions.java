package com.zendeno.core.protocol.responses;

import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.LoadedRecord;

import java.util.Set;

/**
 * The threads (ThreadInfo) of a snapshot and the records that came with them.
 */
public class ThreadDescriptions extends Response {
    private final Set descriptions;
    /**
     * Handed out as is, not copied, so callers share the array with this response.
     */
    private final LoadedRecord[] records;

    public ThreadDescriptions(Set descriptions, LoadedRecord[] records) {
        this.descriptions = descriptions;
        this.records = records;
    }

    public Set getDescriptions() {
        return descriptions;
    }

    public LoadedRecord[] getRecords() {
        return records;
    }
}
