package com.zendeno.core.comm.data.request;

/**
 * Asks for the outgoing references of all objects of a set, cumulated by class and field.
 */
public class CumulatedOutgoingRequest extends DataSetRequest {
    /**
     * When true, collection internals are shown as their elements.
     */
    private final boolean collapseCollections;

    /**
     * setId is the set whose outgoing references are cumulated.
     */
    public CumulatedOutgoingRequest(int setId, boolean collapseCollections) {
        super(setId);
        this.collapseCollections = collapseCollections;
    }

    /**
     * Whether the internals of java.util collections are replaced by their elements.
     */
    public boolean isCollapseCollections() {
        return collapseCollections;
    }
}
