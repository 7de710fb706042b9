package com.zendeno.core.comm.request;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM to write an HPROF heap dump to a file.
 */
public class HprofDumpParameters implements Message {
    private final String path;
    /**
     * false asks for every object in the heap, reachable or not.
     */
    private final boolean liveObjects;

    /**
     * @param liveObjects whether only objects reachable from GC roots are dumped
     */
    public HprofDumpParameters(String path, boolean liveObjects) {
        // Both values are stored unchanged and sent as they are.
        this.path = path;
        this.liveObjects = liveObjects;
    }

    public String getPath() {
        return path;
    }

    public boolean isLiveObjects() {
        return liveObjects;
    }
}
