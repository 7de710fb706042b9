package com.zendeno.core.comm.data;

import com.zendeno.core.comm.response.Response;

/**
 * The CPU call tree of the profiled JVM, answer to an invocation tree update.
 */
public class InvocationTreeResult extends Response {
    /**
     * The root's time is the total. A child with 250 of 1000 therefore takes 25 percent.
     */
    private final InvocationNode root;

    public InvocationTreeResult(InvocationNode root) {
        this.root = root;
    }

    /**
     * A node without method whose time is the total time and whose children are the top-level
     * calls.
     */
    public InvocationNode getRoot() {
        return root;
    }
}
