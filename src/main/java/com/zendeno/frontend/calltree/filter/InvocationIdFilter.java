/*
 * Accepts a call whose thread id equals the stored value, so a thread node can restrict a call
 * tree to that thread's calls. equals compares only the stored value.
 */
package com.zendeno.frontend.calltree.filter;

import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.heap.CallRecord;

public class InvocationIdFilter implements CallFilter {
    private long invocationId;

    public InvocationIdFilter(long invocationId) {
        this.invocationId = invocationId;
    }

    public long getInvocationId() {
        return invocationId;
    }

    public boolean matches(CallRecord call, SessionData session) {
        // The stored value is compared with getThreadId().
        return call.getThreadId() == invocationId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof InvocationIdFilter)) {
            return false;
        }

        return invocationId == ((InvocationIdFilter) o).invocationId;
    }
}
