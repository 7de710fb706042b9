package com.zendeno.frontend.calltree.filter;

import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.heap.CallRecord;

/**
 * Interface for a filter related to a call tree with each node represented by one {@link CallRecord} object.
 */
public interface CallFilter {
    /**
     * Implementations decide whether one call record belongs to the filtered set, and may look up
     * method metadata from the given session.
     */
    public boolean matches(CallRecord call, SessionData session);
}
