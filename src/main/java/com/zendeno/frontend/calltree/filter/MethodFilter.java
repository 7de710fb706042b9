/*
 * Accepts a call whose method id resolves, through the session's method infos, to a location equal
 * to the stored CodeLocation. equals compares the stored locations.
 */
package com.zendeno.frontend.calltree.filter;

import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.heap.CallRecord;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;

public class MethodFilter implements CallFilter {
    private CodeLocation method;

    public MethodFilter(CodeLocation method) {
        this.method = method;
    }

    public CodeLocation getMethod() {
        return method;
    }

    public boolean matches(CallRecord call, SessionData session) {
        // An id with no entry in the session map yields null and gives no match instead of
        // failing.
        MethodInfo info = (MethodInfo) session.getMethodInfos().get(call.getMethodId());
        return info != null && info.getLocation().equals(method);
    }

    public boolean equals(Object o) {
        if (!(o instanceof MethodFilter)) {
            return false;
        }

        return method.equals(((MethodFilter) o).method);
    }
}
