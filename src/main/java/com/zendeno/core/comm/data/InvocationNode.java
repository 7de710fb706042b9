package com.zendeno.core.comm.data;

import com.zendeno.core.heap.MethodInfo;

import java.util.List;

/**
 * A node of a CPU call tree, or a hot spot with its back traces: the method, the time in
 * microseconds, the number of invocations and the nodes below it (the called methods in a call
 * tree, the calling methods below a hot spot).
 */
public class InvocationNode {
    private final MethodInfo method;
    private final long time;
    private final int count;
    /**
     * Kept as passed in, so the caller must provide the descending order by time.
     */
    private final List children;

    /**
     * For a call tree node, time includes the called methods; for a hot spot, it is the method's
     * own time.
     */
    public InvocationNode(MethodInfo method, long time, int count, List children) {
        this.method = method;
        this.time = time;
        this.count = count;
        this.children = children;
    }

    /**
     * The method, null for the root of a call tree.
     */
    public MethodInfo getMethod() {
        return method;
    }

    /**
     * The time spent in the method and the methods it calls; for a hot spot the time spent in
     * the method itself.
     */
    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    /**
     * The InvocationNodes below this one, by descending time.
     */
    public List getChildren() {
        return children;
    }
}
