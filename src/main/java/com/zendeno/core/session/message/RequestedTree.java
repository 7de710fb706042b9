package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Asks for a subtree of a call or allocation tree: the node given by its path, to a depth,
 * starting with the child at an offset.
 */
public class RequestedTree implements Message {
    public RequestedTree(List path, int depth, int offset) {
    }
}
