package com.zendeno.frontend.heapwalker.refgraph;

import b.c.e;
import b.c.f;

/**
 * The edges a path search in the shown graph may use: all but edges from a node to itself.
 */
public class PathEdgeFilter implements e {

    public boolean accept(f edge) {
        // Compares by identity, not with equals.
        return edge.c() != edge.d();
    }
}
