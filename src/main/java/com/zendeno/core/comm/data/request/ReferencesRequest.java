package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

import java.util.Set;

/**
 * Asks for a window of the incoming or outgoing references of one object.
 */
public class ReferencesRequest implements Message {
    private final long objectId;
    private final boolean includingStatics;
    /**
     * Long ids the references must point to; null for all references.
     */
    private final Set filterIds;
    /**
     * start and count select a window. For example, start 100 and count 50 cover references 100 to
     * 149.
     */
    private final int start;
    private final int count;

    /**
     * @param filterIds Long ids the references must point to, or null for all
     */
    public ReferencesRequest(long objectId, boolean includingStatics, Set filterIds, int start, int count) {
        this.objectId = objectId;
        this.includingStatics = includingStatics;
        this.filterIds = filterIds;
        this.start = start;
        this.count = count;
    }

    public long getObjectId() {
        return objectId;
    }

    public boolean isIncludingStatics() {
        return includingStatics;
    }

    public Set getFilterIds() {
        return filterIds;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
