package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Asks for the incoming references of all objects of a set, cumulated by class and field, below
 * the path of references already expanded in the tree.
 */
public class CumulatedIncomingRequest extends DataSetRequest {
    /**
     * Empty for the top level. Each element leads one step further away from the set.
     */
    private final List path;
    /**
     * Whether the internals of java.util collections are replaced by their elements.
     */
    private final boolean collapseCollections;

    /**
     * @param path the cumulated references (ReferenceStatistics) from the set to the node that is
     *             expanded; empty for the top level
     */
    public CumulatedIncomingRequest(int setId, boolean reversed, int depth, List path, boolean collapseCollections) {
        super(setId);
        this.path = path;
        this.collapseCollections = collapseCollections;
    }

    public List getPath() {
        return path;
    }

    public boolean isCollapseCollections() {
        return collapseCollections;
    }
}
