package com.zendeno.core.comm.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Symbols of a session, filled in by the snapshot readers: the methods (MethodInfo) by method id
 * and the threads (ThreadInfo) by thread id.
 */
public class SessionData {
    /**
     * Both maps are created once and handed out directly, so the readers fill them in place.
     */
    private final Map methodInfos = new HashMap();
    private final Map threads = new HashMap();

    public Map getMethodInfos() {
        return methodInfos;
    }

    /**
     * The threads (ThreadInfo) by thread id.
     */
    public Map getProperties() {
        return threads;
    }
}
