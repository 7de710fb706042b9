package com.zendeno.core.comm.data;

import java.util.Map;

/**
 * Symbols of a session: the methods (MethodInfo) by method id.
 */
public class SessionData {
    private final Map methodInfos;

    public SessionData(Map methodInfos) {
        this.methodInfos = methodInfos;
    }

    public Map getMethodInfos() {
        return methodInfos;
    }
}
