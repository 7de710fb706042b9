package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.response.Response;

import java.util.List;

/**
 * Thread dumps (ThreadDump) taken in the profiled JVM.
 */
public class ThreadDumpEvent extends Response {
    private final List dumps;

    /**
     * The list is kept as given, without a copy; getDumps returns that same list.
     */
    public ThreadDumpEvent(List dumps) {
        this.dumps = dumps;
    }

    public List getDumps() {
        return dumps;
    }
}
