package com.zendeno.core.heap;

import java.util.Iterator;
import java.util.List;

/**
 * The stacks of the threads of a profiled JVM at one point in time.
 */
public class ThreadDump {
    private final long time;
    private final List entries;

    /**
     * @param entries the ThreadStackEntries of the dump
     */
    public ThreadDump(long time, List entries) {
        this.time = time;
        // The list is kept as given and is not copied.
        this.entries = entries;
    }

    /**
     * The time of the dump on the time axis of the session.
     */
    public long getTime() {
        return time;
    }

    public List getEntries() {
        return entries;
    }

    /**
     * The stack of a thread, or null when the thread is not in the dump.
     */
    public ThreadStackEntry getEntry(long threadId) {
        // The threads are searched in list order; when a thread id occurs twice, the first entry
        // wins.
        for (Iterator it = entries.iterator(); it.hasNext();) {
            ThreadStackEntry entry = (ThreadStackEntry) it.next();
            // The ids are compared as unboxed values, because == on Long objects would test
            // identity.
            if (entry.getThreadId().longValue() == threadId) {
                return entry;
            }
        }
        return null;
    }
}
