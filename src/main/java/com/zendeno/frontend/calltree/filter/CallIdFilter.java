/*
 * Accepts a call when its method id equals the stored id. equals compares only that id, so two
 * filters built from the same id are interchangeable.
 */
package com.zendeno.frontend.calltree.filter;

import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.heap.CallRecord;

public class CallIdFilter implements CallFilter {
    private long callId;

    public CallIdFilter(long callId) {
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

    /**
     * Compares against getMethodId(), not any per-invocation value.
     */
    public boolean matches(CallRecord call, SessionData session) {
        return call.getMethodId() == callId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CallIdFilter)) {
            return false;
        }

        return callId == ((CallIdFilter) o).callId;
    }
}
