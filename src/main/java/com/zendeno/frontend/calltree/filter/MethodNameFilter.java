package com.zendeno.frontend.calltree.filter;

import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.heap.CallRecord;
import com.zendeno.core.heap.MethodInfo;

import java.util.Map;

/**
 * Filters on method names, not call ids.
 */
public class MethodNameFilter implements CallFilter {
    private String methodName;

    public MethodNameFilter(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean matches(CallRecord call, SessionData session) {
        Map methods = session.getMethodInfos();
        MethodInfo methodInfo = (MethodInfo) methods.get(call.getMethodId());
        // A method id with no entry in the session's method infos never matches.
        return methodInfo != null && methodInfo.getMethodName().equals(methodName);
    }

    public boolean equals(Object o) {
        if (!(o instanceof MethodNameFilter)) {
            return false;
        }

        return methodName.equals(((MethodNameFilter) o).methodName);
    }
}
