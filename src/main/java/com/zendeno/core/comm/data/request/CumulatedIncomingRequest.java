package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Asks for the incoming references of all objects of a set, cumulated by class and field, below
 * the path of references already expanded in the tree.
 */
public class CumulatedIncomingRequest extends DataSetRequest {
    private final boolean reversed;
    private final int depth;
    private final List path;
    private final boolean collapseCollections;

    /**
     * @param path the cumulated references (ReferenceStatistics) from the set to the node that is
     *             expanded; empty for the top level
     */
    public CumulatedIncomingRequest(int setId, boolean reversed, int depth, List path, boolean collapseCollections) {
        super(setId);
        this.reversed = reversed;
        this.depth = depth;
        this.path = path;
        this.collapseCollections = collapseCollections;
    }

    /**
     * Whether the tree shows the referring classes first and the references below them.
     */
    public boolean isReversed() {
        return reversed;
    }

    public int getDepth() {
        return depth;
    }

    public List getPath() {
        return path;
    }

    public boolean isCollapseCollections() {
        return collapseCollections;
    }
}
