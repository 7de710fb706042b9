package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Asks for a subtree of a call or allocation tree: the node given by its path, to a depth,
 * starting with the child at an offset.
 */
public class RequestedTree implements Message {
    private final List path;
    private final int depth;
    private final int offset;

    public RequestedTree(List path, int depth, int offset) {
        this.path = path;
        this.depth = depth;
        this.offset = offset;
    }

    public List getPath() {
        return path;
    }

    public int getDepth() {
        return depth;
    }

    public int getOffset() {
        return offset;
    }
}
