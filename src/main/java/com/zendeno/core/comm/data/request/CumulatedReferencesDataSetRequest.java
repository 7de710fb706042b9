package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Builds a set of the objects at the end of a path of cumulated references from a set.
 */
public class CumulatedReferencesDataSetRequest extends DataSetRequest {
    private final boolean incoming;
    private final List path;
    private final boolean collapseCollections;

    public CumulatedReferencesDataSetRequest(int setId, boolean incoming, List path, boolean collapseCollections) {
        super(setId);
        this.incoming = incoming;
        this.path = path;
        this.collapseCollections = collapseCollections;
    }

    public boolean isIncoming() {
        return incoming;
    }

    /**
     * The cumulated references (ReferenceStatistics) from the set to the selected node.
     */
    public List getPath() {
        return path;
    }

    public boolean isCollapseCollections() {
        return collapseCollections;
    }
}
