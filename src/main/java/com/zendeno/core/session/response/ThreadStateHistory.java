package com.zendeno.core.session.response;

import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.model.view.ThreadStatus;

/**
 * The states of one thread of a profiled JVM over time: each state holds from its time to the
 * time of the next one, the last one up to the time the thread was last seen. Times are
 * milliseconds from the start of the JVM.
 */
public class ThreadStateHistory {
    private final ThreadInfo thread;
    private final boolean alive;
    /**
     * times[i] is when states[i] began. read builds both arrays with the same length.
     */
    private final int[] times;
    private final ThreadStatus[] states;
    /**
     * End of the interval of the last state.
     */
    private final int lastSeen;

    public ThreadStateHistory(ThreadInfo thread, boolean alive, int[] times, ThreadStatus[] states, int lastSeen) {
        this.thread = thread;
        this.alive = alive;
        this.times = times;
        this.states = states;
        this.lastSeen = lastSeen;
    }

    public ThreadInfo getThread() {
        return thread;
    }

    public boolean isAlive() {
        return alive;
    }

    public int[] getTimes() {
        return times;
    }

    public ThreadStatus[] getStates() {
        return states;
    }

    public int getLastSeen() {
        return lastSeen;
    }
}
