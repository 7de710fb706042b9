package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Builds a set of the objects at the end of a path of cumulated references from a set.
 */
public class CumulatedReferencesDataSetRequest extends DataSetRequest {
    /**
     * Tells whether the path follows incoming or outgoing references.
     */
    private final boolean incoming;
    private final List path;

    /**
     * setId is the set the path starts from.
     */
    public CumulatedReferencesDataSetRequest(int setId, boolean incoming, List path, boolean collapseCollections) {
        super(setId);
        this.incoming = incoming;
        this.path = path;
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
}
